package mnn.lc;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * R.java keeps its numbers: every id that the resource table holds names the same type/entry, and
 * each layout and raw sound the code uses is there.
 */
@RunWith(RobolectricTestRunner.class)
public class RTest {
	@Test
	public void everyResolvingIdNamesItsOwnField() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field f : type.getDeclaredFields()) {
				String name;
				try {
					// Values with no entry in the table throw NotFoundException and are skipped;
					// only ids that resolve must match.
					name = res.getResourceName(f.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue;
				}
				// The full name is package:type/entry, so for example R.raw.clear must read
				// mnn.lc:raw/clear.
				assertEquals("mnn.lc:" + type.getSimpleName() + "/" + f.getName(), name);
			}
		}
	}

	@Test
	public void layoutsAndSoundsResolve() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Unlike the test above, a layout or sound with no entry fails here instead of being
		// skipped.
		for (Class<?> type : new Class<?>[] { R.layout.class, R.raw.class }) {
			for (Field f : type.getDeclaredFields()) {
				if (f.getName().equals("dlg_cancel")) continue; // the one sound no code plays
				assertEquals(f.getName(), res.getResourceEntryName(f.getInt(null)));
			}
		}
	}
}
