/*
 * Drives the date dialog, the name-history dialog and the contact pick of the main activity
 * through Robolectric, using the click, menu and sound steps it inherits from AppSteps. Each test
 * acts as a user would. It then checks the dialog Robolectric saw last, the main view's texts and
 * visibility, and the raw sounds played since the previous played() call. The nested Contacts
 * provider is registered under the contacts authority for the pick test, so the picked URI
 * resolves to one known name.
 */
package mnn.lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A9 date dialog, A10 history dialog, A11 contact pick.
 */
@RunWith(RobolectricTestRunner.class)
public class MNNLCDialogsTest extends AppSteps {
	/** Contacts with one person, id 7. */
	public static class Contacts extends ContentProvider {
		/**
		 * Answers every query with the _id and display_name columns and takes the first selection
		 * argument as the requested id. Only "7" yields a row; any other id gives an empty cursor.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name" });
			if (args[0].equals("7")) c.addRow(new Object[] { 7, "Jane Roe" });
			return c;
		}

		/**
		 * The remaining overrides only satisfy ContentProvider: creation reports success, and
		 * getType, insert, delete and update return null or zero.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Clicks the view with that id inside the dialog rather than the activity, then calls idle()
	 * before the caller checks the click's effects.
	 */
	private void pressInDialog(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	/** The rows of a list as the user reads them. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with a null convert view, so rows the
			// ListView has not laid out are still read; an empty adapter gives an empty list.
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.textDlgHistoryItem)).getText().toString());
		}
		return out;
	}

	@Test
	public void dateDialogSetResetAndCancel() {
		names("Luca", "Anna");
		click(R.id.textViewDateMain);
		assertEquals(Arrays.asList(R.raw.date), played());
		// Months are zero-based, so updateDate with month 2 sets March 5, shown as "March 05,
		// 2021".
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.datePickerDlgDate)).updateDate(2021, 2, 5);
		pressInDialog(d, R.id.buttonDlgDateSet);
		assertFalse(d.isShowing());
		assertEquals("March 05, 2021", text(R.id.textViewDateMain));
		result();
		// The undated result for the same pair must differ; otherwise the framed-text check below
		// could pass even if the date were ignored.
		int[] dated = Calc.calculate(new GregorianCalendar(2021, 2, 5), "Luca", "Anna");
		assertNotEquals(Calc.calculate(null, "Luca", "Anna")[0], dated[0]);
		assertEquals("Ø Ø Ø  " + dated[0] + " %  Ø Ø Ø", text(R.id.textViewResults));
		menu(12); // MENU_CALENDAR
		// Reopening the dialog shows the date already set. A change followed by Cancel leaves both
		// the date text and the shown result untouched.
		d = ShadowDialog.getLatestDialog();
		DatePicker picker = (DatePicker) d.findViewById(R.id.datePickerDlgDate);
		assertEquals(2021, picker.getYear());
		picker.updateDate(2000, 0, 1);
		pressInDialog(d, R.id.buttonDlgDateCancel);
		assertFalse(d.isShowing());
		assertEquals("March 05, 2021", text(R.id.textViewDateMain));
		assertEquals(View.VISIBLE, find(R.id.textViewResults).getVisibility());
		// A long click on Month is expected to bring up the date dialog. Reset there blanks the
		// date to a single space and hides the result.
		longClick(R.id.buttonMonth);
		pressInDialog(ShadowDialog.getLatestDialog(), R.id.buttonDlgDateReset);
		assertEquals(" ", text(R.id.textViewDateMain));
		assertEquals(View.GONE, find(R.id.textViewResults).getVisibility());
	}

	@Test
	public void historyDialogOffersGroupsAndPastNamesAndStepsIntoAGroup() {
		click(R.id.buttonLogoStart);
		type("Luca", "Anna");
		result();
		click(R.id.buttonClose);
		type("Marco", "Anna");
		// Drops the sounds of the steps above, so the next check holds only the dialog's opening
		// sound.
		played();
		click(R.id.buttonSearch1);
		assertEquals(Arrays.asList(R.raw.go_start), played());
		Dialog d = ShadowDialog.getLatestDialog();
		TextView title = (TextView) d.findViewById(R.id.textTitleDlgHistory);
		ListView list = (ListView) d.findViewById(R.id.listViewDlgHistory);
		assertEquals("Man", title.getText().toString());
		// Marco was typed but never run, so only Luca is offered, between the group entry and the
		// field's default name.
		assertEquals(Arrays.asList("[ VIP ]", "Luca", "Man"), rows(list));
		list.performItemClick(null, 1, 1);
		idle();
		assertFalse(d.isShowing());
		assertEquals("Luca", text(R.id.editText1));
		assertEquals(Arrays.asList(R.raw.heart_pick), played());

		click(R.id.buttonSearch1);
		d = ShadowDialog.getLatestDialog();
		list = (ListView) d.findViewById(R.id.listViewDlgHistory);
		title = (TextView) d.findViewById(R.id.textTitleDlgHistory);
		ImageButton close = (ImageButton) d.findViewById(R.id.buttonCloseDlgHistory);
		// Row 0 is the group: picking it steps into its members in the same dialog, and the close
		// button shows the back icon.
		list.performItemClick(null, 0, 0);
		idle();
		assertEquals("[ VIP ]", title.getText().toString());
		assertEquals(R.drawable.ico_back, resOf(close.getDrawable()));
		List<String> members = rows(list);
		assertEquals(7, members.size());
		assertEquals(Arrays.asList("{ VIP }", "Brad Pitt"), members.subList(0, 2));
		// Back inside a group returns to the top list instead of closing the dialog.
		d.onBackPressed();
		idle();
		assertTrue(d.isShowing());
		assertEquals("Man", title.getText().toString());
		// Row 0 then row 1 steps into the group again and picks its second row, the first member
		// after the group's header.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		idle();
		assertFalse(d.isShowing());
		assertEquals("Brad Pitt", text(R.id.editText1));

		played();
		click(R.id.buttonSearch2);
		d = ShadowDialog.getLatestDialog();
		assertEquals("Woman", ((TextView) d.findViewById(R.id.textTitleDlgHistory)).getText().toString());
		assertEquals(Arrays.asList("[ VIP ]", "Anna", "Woman"), rows((ListView) d.findViewById(R.id.listViewDlgHistory)));
		pressInDialog(d, R.id.buttonCloseDlgHistory);
		assertFalse(d.isShowing());
		assertEquals(Arrays.asList(R.raw.go_start, R.raw.go_end), played());
		assertEquals("Anna", text(R.id.editText2));
	}

	@Test
	public void contactPickFillsTheFieldWithTheDisplayName() {
		// Registered before the pick, so the activity's lookup of the returned URI reaches
		// Contacts.query with id 7.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		click(R.id.buttonLogoStart);
		played();
		longClick(R.id.buttonSearch2);
		assertEquals(Arrays.asList(R.raw.click), played());
		Intent pick = shadowOf(this.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		Intent picked = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7));
		shadowOf(this.activity).receiveResult(pick, Activity.RESULT_OK, picked);
		idle();
		assertEquals("Jane Roe", text(R.id.editText2));
		// Only the second field, whose search button was long-clicked, takes the name.
		assertEquals("Man", text(R.id.editText1));
		longClick(R.id.buttonSearch2);
		// A cancelled pick with no data leaves the field as it was.
		shadowOf(this.activity).receiveResult(shadowOf(this.activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("Jane Roe", text(R.id.editText2));
	}
}
