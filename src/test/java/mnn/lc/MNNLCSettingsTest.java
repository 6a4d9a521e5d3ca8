/*
 * Checks the settings screen and how the main activity reacts to stored preferences. Clicking the
 * logo title switches the button style, and the audio icon mutes sound or opens MNNLCPreferences.
 * The tests also cover the list summaries, the Reset and Back menu items, and the settings applied
 * on resume. Preferences are read back through prefs(), and resumeWith() is given key and value
 * pairs that the resumed activity is expected to apply.
 */
package mnn.lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A2 UI mode, A3 audio icon and A4 settings (MNNLCPreferences and how MNNLC applies them).
 */
@RunWith(RobolectricTestRunner.class)
public class MNNLCSettingsTest extends AppSteps {
	@Test
	public void titleClickTogglesTheUIModeAndKeepsIt() {
		click(R.id.textViewTitleLogo);
		assertEquals(R.drawable.style_btn_big_old, resOf(find(R.id.buttonLogoStart).getBackground()));
		assertEquals(R.drawable.style_btn_old, resOf(find(R.id.buttonGroups).getBackground()));
		assertFalse(prefs().getBoolean("uimodePref", true));
		// Pausing and resuming must keep the old style, read back from uimodePref.
		this.controller.pause().resume();
		assertEquals(R.drawable.style_btn_big_old, resOf(find(R.id.buttonLogoStart).getBackground()));
		click(R.id.textViewTitleLogo);
		assertEquals(R.drawable.style_btn_big, resOf(find(R.id.buttonLogoStart).getBackground()));
		assertTrue(prefs().getBoolean("uimodePref", false));
	}

	@Test
	public void audioIconTogglesSoundAndItsLongClickOpensSettings() {
		played();
		ImageView audio = (ImageView) find(R.id.buttonAudioLogo);
		// Muting plays nothing, not even a sound for the toggle itself; unmuting plays audio_on.
		click(R.id.buttonAudioLogo);
		assertEquals(R.drawable.ico_audio_off, resOf(audio.getDrawable()));
		assertFalse(prefs().getBoolean("audioPref", true));
		assertEquals(Collections.emptyList(), played());
		click(R.id.buttonAudioLogo);
		assertEquals(R.drawable.ico_audio_on, resOf(audio.getDrawable()));
		assertTrue(prefs().getBoolean("audioPref", false));
		assertEquals(Arrays.asList(R.raw.audio_on), played());
		longClick(R.id.buttonAudioLogo);
		Intent started = shadowOf(this.activity).getNextStartedActivity();
		assertEquals(MNNLCPreferences.class.getName(), started.getComponent().getClassName());
		assertEquals(Arrays.asList(R.raw.settings), played());
	}

	@Test
	public void settingsShowListEntriesInSummariesAndResetRestoresTheDefaults() {
		SharedPreferences p = prefs();
		// Stored before the screen is built, so the summaries and the reset below work on real
		// values.
		p.edit().putString("languagePref", "it").putString("histo1", "Luca|").putBoolean("audioPref", false).commit();
		MNNLCPreferences s = Robolectric.buildActivity(MNNLCPreferences.class).setup().get();
		ListPreference language = (ListPreference) s.findPreference("languagePref");
		// Each list summary is the title followed by the chosen entry in brackets. themePref has
		// no stored value here and shows Automatic.
		assertEquals("Language of the app [Italiano]", language.getSummary().toString());
		assertEquals("Background of the main view [Automatic]", s.findPreference("themePref").getSummary().toString());
		ListPreference font = (ListPreference) s.findPreference("fontPref");
		// Calling the change listener directly must accept "2" and refresh the summary to Angel
		// without any UI step.
		assertTrue(font.getOnPreferenceChangeListener().onPreferenceChange(font, "2"));
		assertEquals("Font of the names [Angel]", font.getSummary().toString());
		for (String k : new String[] { "todayPref", "audioPref", "uimodePref", "saveHistoryPref", "saveBestsPref" }) {
			assertTrue(k, s.findPreference(k) instanceof CheckBoxPreference);
		}
		// Reset finishes the screen, puts the defaults back and also removes the saved name
		// history under histo1.
		shadowOf(s).clickMenuItem(1); // MENU_RESET
		assertTrue(s.isFinishing());
		assertEquals("en", p.getString("languagePref", null));
		assertTrue(p.getBoolean("audioPref", false));
		assertFalse(p.contains("histo1"));
		MNNLCPreferences back = Robolectric.buildActivity(MNNLCPreferences.class).setup().get();
		shadowOf(back).clickMenuItem(0); // MENU_BACK
		assertTrue(back.isFinishing());
	}

	@Test
	public void theMainActivityAppliesChangedSettingsOnResume() {
		resumeWith("languagePref", "it", "themePref", "3", "fontPref", "2", "todayPref", "true");
		assertEquals("it", this.activity.getResources().getConfiguration().locale.getLanguage());
		assertEquals(R.drawable.style_bg_main_3, resOf(find(R.id.LinearLayoutMain).getBackground()));
		assertSame(this.activity.getAppFontAngel(), ((EditText) find(R.id.editText1)).getTypeface());
		click(R.id.buttonLogoStart);
		// todayPref fills the date with today, formatted in English even while the language is
		// Italian.
		assertEquals(new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH).format(new Date()), text(R.id.textViewDateMain));
	}
}
