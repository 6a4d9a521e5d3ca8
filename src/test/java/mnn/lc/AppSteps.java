package mnn.lc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps shared by the app's job tests: names typed on the main view, a date set through the date
 * dialog, the rows of a list, what a dialog shows.
 */
public abstract class AppSteps extends AppTestBase {
	protected static final String M = "Luca Bianchi", W = "Anna Verdi";

	/** Opens the main view if the logo shows, types both names and drops the sounds so far. */
	protected void names(String s1, String s2) {
		// View 0 is the logo; its start button leads to the main view.
		if (view() == 0) click(R.id.buttonLogoStart);
		((TextView) this.activity.findViewById(R.id.editText1)).setText(s1);
		((TextView) this.activity.findViewById(R.id.editText2)).setText(s2);
		idle();
		// Discards the sounds played so far, so a test's next played() sees only the sounds of the
		// step under test.
		played();
	}

	/** Runs the two names and lets the result's animation end. */
	protected void result() {
		click(R.id.buttonRun);
		later(3000);
	}

	/** Sets the date with the date line's dialog (month 0-based). */
	protected void date(int y, int m, int d) {
		click(R.id.textViewDateMain);
		// The date dialog is expected to be the latest dialog shown.
		Dialog dlg = ShadowDialog.getLatestDialog();
		((DatePicker) dlg.findViewById(R.id.datePickerDlgDate)).updateDate(y, m, d);
		dlg.findViewById(R.id.buttonDlgDateSet).performClick();
		idle();
		played();
	}

	/** Puts "{ VIP }" into the field of the search button through the history dialog. */
	protected void pickGroup(int searchId) {
		click(searchId);
		Dialog dlg = ShadowDialog.getLatestDialog();
		tap(rows(dlg.findViewById(R.id.listViewDlgHistory)), 0);
		// The rows are laid out again, so the second tap hits the list as it stands after the
		// first tap.
		tap(rows(dlg.findViewById(R.id.listViewDlgHistory)), 0);
		played();
	}

	/** Types both names as they are, wherever the app stands. */
	protected void type(String s1, String s2) {
		((EditText) find(R.id.editText1)).setText(s1);
		((EditText) find(R.id.editText2)).setText(s2);
		idle();
	}

	/** Pauses, stores the given preferences as the settings screen would, and resumes. */
	protected void resumeWith(String... keyValues) {
		// The arguments are key/value pairs; an odd count throws. "true" and "false" are stored as
		// booleans and everything else as strings. commit() writes synchronously before resume, so
		// onResume reads the new values.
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

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(this.activity);
	}

	protected View find(int id) {
		return this.activity.findViewById(id);
	}

	protected static int resOf(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/** Index of the ViewFlipper child shown: 0 logo, 1 main, ... */
	protected int view() {
		return ((ViewFlipper) this.activity.findViewById(R.id.profileSwitcher)).getDisplayedChild();
	}

	protected String text(int id) {
		// The lookup is inside the ViewFlipper, so only ids under profileSwitcher are found.
		return text(this.activity.findViewById(R.id.profileSwitcher), id);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected int visibility(int id) {
		return this.activity.findViewById(id).getVisibility();
	}

	protected int image(int id) {
		return image(this.activity.findViewById(R.id.profileSwitcher), id);
	}

	protected static int image(View parent, int id) {
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	protected static int background(View parent, int id) {
		return shadowOf(parent.findViewById(id).getBackground()).getCreatedFromResId();
	}

	protected int res(int score) {
		// Maps a 0..99 score to drawable res_1..res_10; for example 57 maps to res_6.
		// getIdentifier returns 0 when no such drawable exists.
		return this.activity.getResources().getIdentifier("res_" + (score / 10 + 1), "drawable", "mnn.lc");
	}

	/** The list laid out, so that its children are its rows. */
	protected static ListView rows(View list) {
		ListView lv = (ListView) list;
		// Makes the adapter's rows the list's children without a layout pass; tap, longTap and
		// column rely on this.
		shadowOf(lv).populateItems();
		return lv;
	}

	protected ListView rows(int id) {
		return rows(this.activity.findViewById(id));
	}

	protected static List<String> column(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) out.add(text(lv.getChildAt(i), id));
		return out;
	}

	protected static void tap(ListView lv, int pos) {
		lv.performItemClick(lv.getChildAt(pos), pos, lv.getItemIdAtPosition(pos));
		idle();
	}

	protected static void longTap(ListView lv, int pos) {
		// Calls the long-click listener directly and fails with a NullPointerException if none is
		// set.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(pos), pos, lv.getItemIdAtPosition(pos));
		idle();
	}

	protected boolean menuEnabled(int itemId) {
		// Uses a fresh menu each call, so the result follows the activity's current state; an
		// absent item counts as disabled.
		RoboMenu m = new RoboMenu(this.activity);
		this.activity.onPrepareOptionsMenu(m);
		return m.findItem(itemId) != null && m.findItem(itemId).isEnabled();
	}

	protected void back() {
		// Only the down event is sent.
		this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Lets the given time pass on the main looper. */
	protected static void later(long ms) {
		// Advances the main looper's clock, running whatever comes due, such as delayed finishes
		// and sound ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Asserts the latest alert shows the message, then closes it with its button. */
	protected static void assertAlert(String message, int button) {
		AlertDialog a = alert();
		assertEquals(message, shadowOf(a).getMessage().toString());
		a.getButton(button).performClick();
		idle();
	}
}
