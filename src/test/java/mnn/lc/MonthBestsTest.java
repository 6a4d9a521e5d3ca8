/*
 * Covers the month view and the bests view of MNNLC. The month view lists each day of a month with
 * the pair's score for that day, so scores() rebuilds the expected column from Calc.calculate. The
 * tests step through score modes, sorting, months and a tapped day. Other tests pin when Month is
 * offered, and that the chosen date's day is marked green only in its own month and year. The last
 * test fills the bests list with two runs and checks its order, dates, re-run, removal and
 * clearing.
 */
package mnn.lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A12 month view, A13 bests view, and the rules they rest on: when Month is offered, which day is
 * marked.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthBestsTest extends AppSteps {
	/** Each day's score of that month in the given mode, as the rows show it. */
	private static List<String> scores(int y, int m, int mode) {
		List<String> out = new ArrayList<String>();
		// Uses the month's real length, so scores(2012, 1, mode) has 29 entries for leap-year
		// February; m is zero-based.
		int days = new GregorianCalendar(y, m, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) out.add(Calc.calculate(new GregorianCalendar(y, m, d), M, W)[mode] + "%");
		return out;
	}

	@Test
	public void monthShowsEachDayCyclesModesSortsMovesAndRunsATappedDay() {
		names(M, W);
		date(2012, 1, 15);
		click(R.id.buttonMonth);
		assertEquals(2, view());
		assertEquals(Arrays.asList(R.raw.chopin), played());
		assertEquals("February 2012", text(R.id.textViewTitleMonth));
		ListView lv = rows(R.id.listViewMonth);
		assertEquals(scores(2012, 1, 0), column(lv, R.id.textItemResultMonth));
		// Row index 14 is day 15, the chosen date. It is marked green and shows the overall score
		// x in its first bar and image, while the second bar stays hidden.
		View day15 = lv.getChildAt(14);
		assertEquals("15 Wed", text(day15, R.id.textItemDayMonth) + " " + text(day15, R.id.textItemDayStringMonth));
		assertEquals(Color.GREEN, ((TextView) day15.findViewById(R.id.textItemDayMonth)).getCurrentTextColor());
		int x = Calc.calculate(new GregorianCalendar(2012, 1, 15), M, W)[0];
		assertEquals(res(x), image(day15, R.id.imageItemMonth));
		assertEquals(x, ((ProgressBar) day15.findViewById(R.id.progressBarMonth0)).getProgress());
		assertEquals(View.GONE, day15.findViewById(R.id.progressBarMonth1).getVisibility());

		// click forward, long click back, menu items: all, wedding, love, sex
		click(R.id.imageResTypeMonth);
		assertEquals(R.drawable.wedding, image(R.id.imageResTypeMonth));
		assertEquals(scores(2012, 1, 1), column(rows(R.id.listViewMonth), R.id.textItemResultMonth));
		assertEquals(Arrays.asList(R.raw.month), played());
		// Two long clicks step back from wedding to all, then wrap around to sex.
		longClick(R.id.imageResTypeMonth);
		longClick(R.id.imageResTypeMonth);
		assertEquals(R.drawable.sex, image(R.id.imageResTypeMonth));
		// The menu item for the mode already shown is disabled. Choosing the love item switches to
		// amor and score index 2.
		assertFalse(menuEnabled(124 /* MENU_MONTH_SHOW_S */));
		menu(123 /* MENU_MONTH_SHOW_A */);
		assertEquals(R.drawable.amor, image(R.id.imageResTypeMonth));
		List<String> love = scores(2012, 1, 2);
		assertEquals(love, column(rows(R.id.listViewMonth), R.id.textItemResultMonth));

		// sort by score, then back to day order
		click(R.id.imageResSortMonth);
		assertEquals(R.drawable.sortr, image(R.id.imageResSortMonth));
		List<String> sorted = new ArrayList<String>(love);
		// Expected order is highest score first, comparing the numbers without the percent sign.
		Collections.sort(sorted, (a, b) -> Integer.parseInt(b.replace("%", "")) - Integer.parseInt(a.replace("%", "")));
		assertEquals(sorted, column(rows(R.id.listViewMonth), R.id.textItemResultMonth));
		click(R.id.imageResSortMonth);
		assertEquals(R.drawable.sortn, image(R.id.imageResSortMonth));
		assertEquals(love, column(rows(R.id.listViewMonth), R.id.textItemResultMonth));

		// title click next month, long click previous
		click(R.id.textViewTitleMonth);
		assertEquals("March 2012", text(R.id.textViewTitleMonth));
		// Month steps keep the love mode chosen above.
		assertEquals(scores(2012, 2, 2), column(rows(R.id.listViewMonth), R.id.textItemResultMonth));
		longClick(R.id.textViewTitleMonth);
		longClick(R.id.textViewTitleMonth);
		assertEquals("January 2012", text(R.id.textViewTitleMonth));

		// a tapped day runs for that date
		tap(rows(R.id.listViewMonth), 9);
		// Row 9, tapped above, is January 10. Tapping returns to the name view and runs that date.
		assertEquals(1, view());
		assertEquals("January 10, 2012", text(R.id.textViewDateMain));
		int r = Calc.calculate(new GregorianCalendar(2012, 0, 10), M, W)[0];
		assertEquals("Ø Ø Ø  " + r + " %  Ø Ø Ø", text(R.id.textViewResults));
	}

	@Test
	public void monthIsNotOfferedWithAGroupInAField() {
		names(M, W);
		pickGroup(R.id.buttonSearch1);
		assertEquals("{ VIP }", text(R.id.editText1));
		assertFalse(this.activity.findViewById(R.id.buttonMonth).isEnabled());
		assertFalse(menuEnabled(17 /* MENU_MONTH */));
	}

	@Test
	public void theMonthButtonAgreesWithTheMonthMenuItemHoweverTheFieldsAreFilled() {
		// an empty field: the menu item is off, the button should be too
		names(M, "");
		// Only agreement between button and menu item is required here, whatever the state.
		assertEquals(menuEnabled(17 /* MENU_MONTH */), this.activity.findViewById(R.id.buttonMonth).isEnabled());
		// a group typed in, not picked from the history
		names("{ VIP }", W);
		assertEquals(menuEnabled(17 /* MENU_MONTH */), this.activity.findViewById(R.id.buttonMonth).isEnabled());
	}

	/** The days shown in green. */
	private List<String> marked() {
		List<String> out = new ArrayList<String>();
		ListView lv = rows(R.id.listViewMonth);
		// Reads the list's child views, so only days laid out as children are counted.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView day = (TextView) lv.getChildAt(i).findViewById(R.id.textItemDayMonth);
			if (day.getCurrentTextColor() == Color.GREEN) out.add(day.getText().toString());
		}
		return out;
	}

	@Test
	public void theChosenDayIsMarkedOnlyInItsOwnMonthOfItsOwnYear() {
		names(M, W);
		date(2012, 0, 31);
		click(R.id.buttonMonth);
		assertEquals(Arrays.asList("31"), marked());
		// through February (29 days) and back
		click(R.id.textViewTitleMonth);
		longClick(R.id.textViewTitleMonth);
		assertEquals("January 2012", text(R.id.textViewTitleMonth));
		assertEquals(Arrays.asList("31"), marked());
		for (int i = 0; i < 12; i++) click(R.id.textViewTitleMonth);
		assertEquals("January 2013", text(R.id.textViewTitleMonth));
		// The same month of the next year has no marked day.
		assertEquals(Arrays.asList(), marked());
	}

	@Test
	public void bestsListTapReRunsLongTapRemovesClearEmptiesNoData() {
		names(M, W);
		// A long click on Run opens the bests view, which shows No data while no best is saved.
		longClick(R.id.buttonRun);
		assertEquals(3, view());
		assertEquals(Arrays.asList(R.raw.tchaiko), played());
		assertEquals(View.VISIBLE, visibility(R.id.textViewNoDataDB));
		assertEquals("No data", text(R.id.textViewNoDataDB));
		click(R.id.buttonBackDB);

		click(R.id.buttonRun);
		click(R.id.buttonClose);
		names("Marco Rossi", "Sara Neri");
		date(2012, 1, 15);
		click(R.id.buttonRun);
		longClick(R.id.buttonClose);
		assertEquals(3, view());
		assertEquals(View.GONE, visibility(R.id.textViewNoDataDB));
		ListView lv = rows(R.id.listViewDB);
		int r1 = Calc.calculate(null, M, W)[0], r2 = Calc.calculate(new GregorianCalendar(2012, 1, 15), "Marco Rossi", "Sara Neri")[0];
		// r1 above r2 makes the expected row order the order of scores, highest first.
		assertTrue(r1 > r2);
		assertEquals(Arrays.asList(M, "Marco Rossi"), column(lv, R.id.textItemManDB));
		assertEquals(Arrays.asList(W, "Sara Neri"), column(lv, R.id.textItemWomanDB));
		assertEquals(Arrays.asList(r1 + "%", r2 + "%"), column(lv, R.id.textItemResultsDB));
		// The undated M and W result hides its date cell, while the dated one shows it day first.
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.textItemDateDB).getVisibility());
		assertEquals("15/02/2012", text(lv.getChildAt(1), R.id.textItemDateDB));
		assertEquals(res(r2), image(lv.getChildAt(1), R.id.imageItemResultDB));

		// a tap re-runs that result with its date
		tap(lv, 1);
		assertEquals(1, view());
		// The re-run fills both names and the date, and shows the plain result rather than the
		// framed one.
		assertEquals("Marco Rossi|Sara Neri|February 15, 2012|" + r2 + " %",
				text(R.id.editText1) + "|" + text(R.id.editText2) + "|" + text(R.id.textViewDateMain) + "|" + text(R.id.textViewResults));

		// a long tap removes one, menu Clear empties the list
		menu(3 /* MENU_BESTS */);
		// A long tap on row 0 removes the M and W result, leaving Marco Rossi alone.
		longTap(rows(R.id.listViewDB), 0);
		assertEquals(Arrays.asList("Marco Rossi"), column(rows(R.id.listViewDB), R.id.textItemManDB));
		played();
		menu(151 /* MENU_DB_CLEAR */);
		assertEquals(Arrays.asList(R.raw.clear), played());
		assertEquals(0, rows(R.id.listViewDB).getChildCount());
		assertEquals(View.VISIBLE, visibility(R.id.textViewNoDataDB));
	}
}
