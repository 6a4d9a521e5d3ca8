package mnn.lc;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;

/**
 * Small readers of what the user sees, shared by the tests of jobs A2..A11 and A21.
 */
abstract class AppTestKit extends AppTestBase {
	protected View view(int id) {
		return this.activity.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Index of the ViewFlipper child shown: 0 logo, 1 main, ... */
	protected int shown() {
		return ((ViewFlipper) view(R.id.profileSwitcher)).getDisplayedChild();
	}

	protected static int resOf(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(this.activity);
	}

	protected void type(String s1, String s2) {
		((EditText) view(R.id.editText1)).setText(s1);
		((EditText) view(R.id.editText2)).setText(s2);
		idle();
	}

	protected static void after(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected void backKey() {
		this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Pauses, stores the given preferences as the settings screen would, and resumes. */
	protected void resumeWith(String... keyValues) {
		this.controller.pause();
		SharedPreferences.Editor e = prefs().edit();
		for (int i = 0; i < keyValues.length; i += 2) {
			String v = keyValues[i + 1];
			if (v.equals("true") || v.equals("false")) e.putBoolean(keyValues[i], Boolean.parseBoolean(v));
			else e.putString(keyValues[i], v);
		}
		e.commit();
		this.controller.resume();
		idle();
		played();
	}
}
