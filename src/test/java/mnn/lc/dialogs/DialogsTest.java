/*
 * Robolectric tests that drive the activity through the AppSteps helpers, in the order a user
 * would, and check each dialog that opens. ShadowDialog.getLatestDialog supplies the newest
 * dialog, so each check reads it after the action that opens it. played() is called before an
 * action so that the later check sees only the sounds that action played. Expected scores,
 * positions and kid names are computed with Calc, so the assertions follow its results and hold no
 * fixed numbers.
 */
package mnn.lc.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mnn.lc.AppSteps;
import mnn.lc.Calc;
import mnn.lc.R;

/**
 * A14 SP, A15 kids, A16 info and help, A17 rate and A20 group run (DlgComplex), opened the way the
 * user opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends AppSteps {
	/**
	 * Returns whichever dialog was shown most recently, so a step that opens nothing leaves the
	 * earlier dialog in place.
	 */
	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void spShowsThePositionSymbolOrOneOfThreePicturesByItsRules() {
		names(M, W);
		result();
		played();
		click(R.id.buttonSP);
		Dialog d = dialog();
		// The position is reduced modulo 48, the length of the symbol string below, and the
		// resulting index picks the character drawn in the SP font.
		int pos = Calc.getResultSexPosition(Calc.calculate(null, M, W)) % 48;
		assertEquals(String.valueOf("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUV".charAt(pos)), text(d.getWindow().getDecorView(), R.id.textViewDlgSP));
		// The app's SP typeface must be the same instance on the symbol view, not a copy.
		assertSame(this.activity.getAppFontSP(), ((TextView) d.findViewById(R.id.textViewDlgSP)).getTypeface());
		assertEquals("# " + pos, text(d.getWindow().getDecorView(), R.id.textViewDescDlgSP));
		assertEquals(View.GONE, d.findViewById(R.id.imageViewDlgSP).getVisibility());
		assertEquals(Arrays.asList(R.raw.sp), played());
		// Tapping the symbol closes the dialog.
		d.findViewById(R.id.textViewDlgSP).performClick();
		assertFalse(d.isShowing());

		// with a date, names found with Calc for each rule on 15 February 2012
		date(2012, 1, 15);
		// With a date set, each man's name here is chosen so that Calc selects the matching
		// picture in the array below; the picture replaces the symbol.
		String[] men = { "Luca 44", "Luca 28", "Luca 27" };
		int[] pictures = { R.drawable.ico_nosex, R.drawable.ico_nosex_horns, R.drawable.ico_nosex_tv };
		for (int i = 0; i < men.length; i++) {
			names(men[i], "Anna");
			click(R.id.buttonRun);
			menu(18 /* MENU_SP */);
			d = dialog();
			// The man's name is the failure message, so a failing check shows which rule broke.
			assertEquals(men[i], pictures[i], background(d.getWindow().getDecorView(), R.id.imageViewDlgSP));
			assertEquals(View.GONE, d.findViewById(R.id.textViewDlgSP).getVisibility());
			d.findViewById(R.id.imageViewDlgSP).performClick();
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void kidsShowOneToSixNamesFromTheNameArraysOnlyWithoutADate() {
		names(M, W);
		result();
		played();
		// A long click on the SP button opens the kids dialog instead of the SP one.
		longClick(R.id.buttonSP);
		Dialog d = dialog();
		assertEquals(Arrays.asList(R.raw.kids), played());
		String[] namesM = this.activity.getResources().getStringArray(R.array.namesMArray);
		String[] namesF = this.activity.getResources().getStringArray(R.array.namesFArray);
		// Both arrays hold 100 names, so the indices from calculateKids must fall in 0 to 99.
		assertEquals(100, namesM.length);
		assertEquals(100, namesF.length);
		int[] kids = Calc.calculateKids(M, W);
		int[] ids = { R.id.textView_1_1_DlgKids, R.id.textView_1_2_DlgKids, R.id.textView_1_3_DlgKids, R.id.textView_2_1_DlgKids,
				R.id.textView_2_2_DlgKids, R.id.textView_2_3_DlgKids };
		// the kids result 59 of this pair gives three kids
		assertEquals(59, Calc.getResultKids(Calc.calculate(null, M, W)));
		for (int i = 0; i < 6; i++) {
			TextView t = (TextView) d.findViewById(ids[i]);
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, t.getVisibility());
			// A shown name may come from either array at the kid's index; the test does not fix
			// the kid's gender.
			if (i < 3) assertTrue(t.getText().toString(), Arrays.asList(namesM[kids[i]], namesF[kids[i]]).contains(t.getText().toString()));
		}
		// Tapping anywhere on the layout closes the dialog and plays kids_out.
		d.findViewById(R.id.LinearLayoutDlgKids).performClick();
		assertFalse(d.isShowing());
		assertEquals(Arrays.asList(R.raw.kids_out), played());

		// with a date there is no Kids item and the long click opens nothing
		date(2012, 1, 15);
		result();
		// 19 is the Kids menu item, disabled once a date is set.
		assertFalse(menuEnabled(19 /* MENU_KIDS */));
		d = dialog();
		longClick(R.id.buttonSP);
		// The latest dialog is still the one from before the long click, so no kids dialog opened.
		assertSame(d, dialog());
	}

	@Test
	public void infoAndHelpShowTheirTextAsHtml() {
		// Html.fromHtml strips the markup, so the expected text matches what the TextView shows.
		String info = Html.fromHtml(this.activity.getString(R.string.info_desc)).toString();
		String help = Html.fromHtml(this.activity.getString(R.string.help_desc)).toString();
		played();
		longClick(R.id.buttonLogoStart);
		Dialog d = dialog();
		assertEquals(info, text(d.getWindow().getDecorView(), R.id.textViewDlgInfo));
		// The info dialog shows no title.
		assertEquals(View.GONE, d.findViewById(R.id.textTitleDlgInfo).getVisibility());
		assertEquals(Arrays.asList(R.raw.fur_elise), played());
		d.findViewById(R.id.buttonDlgInfo).performClick();
		assertFalse(d.isShowing());
		assertEquals(Arrays.asList(R.raw.click_dlg), played());
		menu(14 /* MENU_INFO */);
		assertEquals(info, text(dialog().getWindow().getDecorView(), R.id.textViewDlgInfo));

		names(M, W);
		// With names entered, a long click on Back opens the help text in the same dialog layout.
		longClick(R.id.buttonBack);
		assertEquals(help, text(dialog().getWindow().getDecorView(), R.id.textViewDlgInfo));
		dialog().findViewById(R.id.buttonDlgInfo).performClick();
		menu(20 /* MENU_HELP */);
		assertEquals(help, text(dialog().getWindow().getDecorView(), R.id.textViewDlgInfo));
	}

	@Test
	public void rateOkStartsTheMarketShowsItsErrorWhereNothingHandlesItCancelCloses() {
		// A long click on Groups opens the rate alert.
		longClick(R.id.buttonGroups);
		AlertDialog a = alert();
		assertEquals("Love Calculator", shadowOf(a).getTitle().toString());
		assertEquals(this.activity.getString(R.string.rate_desc), shadowOf(a).getMessage().toString());
		a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets queued main-looper work run before the started activity is read.
		idle();
		Intent market = shadowOf(this.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The intent opens the store page for the app's package.
		assertEquals("market://details?id=mnn.lc", market.getDataString());

		menu(15 /* MENU_RATE */);
		played();
		alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(alert().isShowing());
		assertEquals(Arrays.asList(R.raw.click_back), played());

		// Robolectric now refuses intents that no activity handles, so starting the store fails
		// and the app shows its error alert.
		shadowOf(this.activity.getApplication()).checkActivities(true);
		menu(15 /* MENU_RATE */);
		AlertDialog rate = alert();
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(rate.isShowing());
		// The error alert carries the app's message and is dismissed with its negative button.
		assertAlert("Impossibile avviare il link al market", AlertDialog.BUTTON_NEGATIVE);
		assertFalse(alert().isShowing());
	}

	@Test
	public void aGroupRunListsEveryPairingBestFirstRowByRowATapRunsThePair() {
		names(M, W);
		// The men's group picked here replaces the first name, so each of its six members is
		// paired with W.
		pickGroup(R.id.buttonSearch1);
		click(R.id.buttonRun);
		Dialog d = dialog();
		assertEquals(Arrays.asList(R.raw.complex_start), played());
		String[] members = { "Brad Pitt", "George Clooney", "Johnny Depp", "Orlando Bloom", "Roul Bova", "Tom Cruise" };
		List<String> expected = new ArrayList<String>();
		for (String m : members) expected.add(Calc.calculate(null, m, W)[0] + "% " + m);
		// Rows are "score% name", sorted from the best score down; Collections.sort is stable, so
		// ties keep the member order.
		Collections.sort(expected, (x, y) -> Integer.parseInt(y.split("%")[0]) - Integer.parseInt(x.split("%")[0]));
		ListView lv = rows(d.findViewById(R.id.listViewDlgComplex));
		// Man names stay hidden at first and are revealed after the one-second delay that
		// later(1000) lets pass.
		assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.textItemManDlgComplexItem).getVisibility());
		later(1000);
		assertEquals(Arrays.asList(R.raw.complex), played());
		// The rows are read again after the delay, because they were laid out anew.
		lv = rows(lv);
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			assertEquals(View.VISIBLE, row.findViewById(R.id.textItemManDlgComplexItem).getVisibility());
			assertEquals((i + 1) + ".", text(row, R.id.textItemPosDlgComplexItem));
			assertEquals(W, text(row, R.id.textItemWomanDlgComplexItem));
			seen.add(text(row, R.id.textItemResultsDlgComplexItem) + " " + text(row, R.id.textItemManDlgComplexItem));
		}
		assertEquals(expected, seen);

		d.findViewById(R.id.buttonCloseDlgComplex).performClick();
		assertFalse(d.isShowing());
		// Closing plays two sounds in this order.
		assertEquals(Arrays.asList(R.raw.dlg_back_alt, R.raw.go_start), played());

		click(R.id.buttonRun);
		d = dialog();
		// Tapping the first row, which holds the best score, closes the dialog and runs that pair
		// on view 1.
		tap(rows(d.findViewById(R.id.listViewDlgComplex)), 0);
		assertFalse(d.isShowing());
		assertEquals(1, view());
		String best = expected.get(0);
		// The text after the first space of the best row is the man's name, which must now be in
		// the first field.
		assertEquals(best.substring(best.indexOf(' ') + 1) + "|" + W, text(R.id.editText1) + "|" + text(R.id.editText2));
		assertTrue(text(R.id.textViewResults).contains(best.split("%")[0] + " %"));
	}
}
