/*
 * Exercises the main name view of MNNLC: the Start step, and a Run with its bar animation and its
 * saved history and bests. It also covers the ways of closing a result and leaving the view, the
 * background theme cycle and the name-font context item. The last tests pin the rules Run relies
 * on: when Run and Month are enabled, and when a result counts as a best. Time is advanced with
 * later() so the animation can be checked midway and at its end. Calc.calculate gives the expected
 * figures for a pair of names.
 */
package mnn.lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import mnn.lc.cfg.Cfg;

/**
 * A5 Start, A6 Run, A7 Close and Back, A8 background themes, A21 name font; then the rules Run rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class MNNLCMainTest extends AppSteps {
	/**
	 * Parallel to PERCENTS and to the score array from Calc.calculate: bar i shows res[i + 1],
	 * while res[0] is the overall score.
	 */
	private static final int[] BARS = { R.id.progressBar1, R.id.progressBar2, R.id.progressBar3, R.id.progressBar4, R.id.progressBar5 };
	private static final int[] PERCENTS = { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5 };

	@Test
	public void startShowsTheNameFieldsWithManAndWomanThenTheLastNames() {
		played();
		click(R.id.buttonLogoStart);
		assertEquals(1, view());
		assertEquals("Man", text(R.id.editText1));
		assertEquals("Woman", text(R.id.editText2));
		assertEquals(" ", text(R.id.textViewDateMain));
		assertEquals(Arrays.asList(R.raw.heart_start), played());
		back();
		// The first entry of each pipe-separated history, here Luca and Anna, fills the fields the
		// next time Start is chosen.
		resumeWith("histo1", "Luca|Marco|", "histo2", "Anna|");
		menu(1); // MENU_START
		assertEquals(1, view());
		assertEquals("Luca", text(R.id.editText1));
		assertEquals("Anna", text(R.id.editText2));
	}

	@Test
	public void runAnimatesTheBarsThenShowsTheResultAndSavesNamesAndBest() {
		names("Luca", "Anna");
		click(R.id.buttonRun);
		assertEquals(Arrays.asList(R.raw.heart_run), played());
		int[] res = Calc.calculate(null, "Luca", "Anna");
		assertEquals(View.VISIBLE, find(R.id.tableLayoutMainResults).getVisibility());
		assertEquals(View.GONE, find(R.id.buttonSP).getVisibility());
		later(260); // five ticks of the animation
		// Midway, the first percent reads 17% or the final value if that is lower; with res[1] =
		// 12 it already reads "12%".
		assertEquals(Math.min(17, res[1]) + "%", text(R.id.textView1));
		later(3000);
		// This framed form appears for a result that becomes a best. The repeat below and the run
		// with bests off show the plain form.
		assertEquals("Ø Ø Ø  " + res[0] + " %  Ø Ø Ø", text(R.id.textViewResults));
		for (int i = 0; i < 5; i++) {
			assertEquals(res[i + 1], ((ProgressBar) find(BARS[i])).getProgress());
			assertEquals(res[i + 1] + "%", text(PERCENTS[i]));
		}
		assertEquals(View.VISIBLE, find(R.id.buttonSP).getVisibility());
		assertEquals(Arrays.asList(R.raw.clear), played());
		Cfg cfg = this.activity.getAppCfg();
		assertEquals("Luca", cfg.historyGet(MNNLC.CONST_MAN).get(0));
		assertEquals("Anna", cfg.historyGet(MNNLC.CONST_WOMAN).get(0));
		assertEquals(res[0], cfg.bestGet().get(0).res);
		// the same pair again by menu is no new best
		click(R.id.buttonClose);
		menu(11); // MENU_RUN
		later(3000);
		assertEquals(res[0] + " %", text(R.id.textViewResults));
		assertEquals(1, cfg.bestGet().size());
	}

	@Test
	public void closeByButtonMenuAndBackKeyThenBackToTheLogo() {
		click(R.id.buttonLogoStart);
		type("Luca", "Anna");
		click(R.id.buttonRun);
		played();
		click(R.id.buttonClose); // while the bars still grow
		assertEquals(Arrays.asList(R.raw.clear), played());
		assertEquals(View.GONE, find(R.id.textViewResults).getVisibility());
		assertEquals(View.VISIBLE, find(R.id.buttonRun).getVisibility());
		// Closing mid-animation also resets the bars to zero and brings Run back.
		assertEquals(0, ((ProgressBar) find(R.id.progressBar1)).getProgress());
		result();
		played();
		menu(13); // MENU_CLOSE
		assertEquals(Arrays.asList(R.raw.close), played());
		assertEquals(View.GONE, find(R.id.tableLayoutMainResults).getVisibility());
		result();
		// The first Back only clears the result and stays on the name view. The second returns to
		// the logo page and plays heart_single.
		back();
		assertEquals(1, view());
		assertEquals(View.VISIBLE, find(R.id.buttonBack).getVisibility());
		played();
		back();
		assertEquals(0, view());
		assertEquals(Arrays.asList(R.raw.heart_single), played());
		click(R.id.buttonLogoStart);
		click(R.id.buttonBack);
		assertEquals(0, view());
	}

	@Test
	public void mainTitleStepsTheBackgroundForwardAndBackAroundTheEnds() {
		// Theme 15 is the last background. A click wraps forward to 1 and then 2, and two long
		// clicks step back from 2 through 1 around to 15.
		resumeWith("themePref", "15");
		View main = find(R.id.LinearLayoutMain);
		assertEquals(R.drawable.style_bg_main_15, resOf(main.getBackground()));
		click(R.id.buttonLogoStart);
		click(R.id.textViewTitleMain);
		assertEquals(R.drawable.style_bg_main_1, resOf(main.getBackground()));
		click(R.id.textViewTitleMain);
		assertEquals(R.drawable.style_bg_main_2, resOf(main.getBackground()));
		longClick(R.id.textViewTitleMain);
		longClick(R.id.textViewTitleMain);
		assertEquals(R.drawable.style_bg_main_15, resOf(main.getBackground()));
	}

	@Test
	public void nameFieldContextItemCyclesTheFiveFonts() {
		click(R.id.buttonLogoStart);
		EditText name = (EditText) find(R.id.editText1);
		// The order the item steps through. fontPref stores (i + 1) % 5 after each pick, so 1 is
		// script, 2 angel, 3 hand, and both 4 and 0 the default face.
		Typeface[] fonts = { this.activity.getAppFontScript(), this.activity.getAppFontAngel(), this.activity.getAppFontHand(), Typeface.DEFAULT, Typeface.DEFAULT };
		for (int i = 0; i < 5; i++) {
			name.performLongClick();
			AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Font of the names", ((MenuItem) menu.getListView().getAdapter().getItem(0)).getTitle().toString());
			shadowOf(menu).clickOnItem(0);
			idle();
			assertSame(fonts[i], name.getTypeface());
			assertSame(fonts[i], ((EditText) find(R.id.editText2)).getTypeface());
			assertEquals(String.valueOf((i + 1) % 5), prefs().getString("fontPref", null));
		}
	}

	@Test
	public void runAndMonthAreOfferedOnlyWhileBothFieldsHoldText() {
		click(R.id.buttonLogoStart);
		EditText man = (EditText) find(R.id.editText1);
		// Clearing one field must disable Run and Month, both the buttons and the menu items, and
		// a forced Run from the menu shows no result.
		man.setText("");
		assertFalse(find(R.id.buttonRun).isEnabled());
		RoboMenu options = new RoboMenu(this.activity);
		this.activity.onPrepareOptionsMenu(options);
		assertFalse(options.findItem(11).isEnabled()); // MENU_RUN
		assertFalse(options.findItem(17).isEnabled()); // MENU_MONTH
		menu(11); // MENU_RUN
		assertEquals(View.GONE, find(R.id.textViewResults).getVisibility());
		assertFalse("Month button with an empty field", find(R.id.buttonMonth).isEnabled());
		man.setText("L");
		assertTrue(find(R.id.buttonRun).isEnabled());
		// Emptying first means the whole name arrives in one setText, which must still enable Run.
		man.setText("");
		man.setText("Luca"); // pasted at once
		assertTrue("Run after pasting a whole name", find(R.id.buttonRun).isEnabled());
		man.setText("{ VIP }");
		assertFalse("Month button with a group", find(R.id.buttonMonth).isEnabled());
	}

	@Test
	public void withSavingBestsOffAResultIsNeverABest() {
		// With saveBestsPref off, the result is shown plain and the bests list stays empty.
		resumeWith("saveBestsPref", "false");
		click(R.id.buttonLogoStart);
		type("Luca", "Anna");
		result();
		assertEquals(Calc.calculate(null, "Luca", "Anna")[0] + " %", text(R.id.textViewResults));
		assertTrue(this.activity.getAppCfg().bestGet().isEmpty());
	}
}
