/*
 * Robolectric tests of how MNNLC leaves and restarts: where Back goes from each view and the
 * one-second delay before exit, what is written to the default preferences on pause and destroy
 * and read back by a fresh activity, and the lifecycle of the media players behind its sounds.
 * relaunch replaces the activity the way a new launch would.
 */
package mnn.lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/**
 * A22 exit and Back, A23 saving on pause and destroy, A24 sounds through PlaySound, and a best
 * whose name holds the separator of the saved bests.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleSoundTest extends AppSteps {
	/** Pause, stop and destroy this activity, then start a new one as the launcher does. */
	private void relaunch() {
		this.controller.pause().stop().destroy();
		this.controller = Robolectric.buildActivity(MNNLC.class).setup();
		this.activity = this.controller.get();
		idle();
		// Drops the sounds of the new start so tests see only their own.
		played();
	}

	@Test
	public void exitPlaysAndFinishesAfterOneSecondBackStepsOutOfEveryOtherView() {
		List<Integer> views = new ArrayList<Integer>();
		click(R.id.buttonLogoStart);
		back();
		views.add(view());
		click(R.id.buttonGroups);
		tap(rows(R.id.listViewGroups), 0);
		back();
		views.add(view());
		// In delete mode the first Back only leaves that mode, hiding the boxes; the next one
		// returns to the logo.
		click(R.id.buttonDelGroups);
		back();
		assertEquals(View.GONE, rows(R.id.listViewGroups).getChildAt(0).findViewById(R.id.checkItemGroups).getVisibility());
		back();
		views.add(view());
		names(M, W);
		click(R.id.buttonMonth);
		back();
		views.add(view());
		longClick(R.id.buttonRun);
		back();
		views.add(view());
		click(R.id.buttonRun);
		back();
		views.add(view());
		assertEquals(View.VISIBLE, visibility(R.id.buttonRun));
		back();
		views.add(view());
		// Logo after main, groups after one group, logo after groups, main after month, long run
		// and run, logo after main.
		assertEquals(Arrays.asList(0, 4, 0, 1, 1, 1, 0), views);

		played();
		back();
		assertEquals(Arrays.asList(R.raw.exit), played());
		later(999);
		assertFalse(this.activity.isFinishing());
		// The finish comes 1000 ms after the exit sound: not yet at 999, done at 1000.
		later(1);
		assertTrue(this.activity.isFinishing());

		MNNLC other = Robolectric.buildActivity(MNNLC.class).setup().get();
		// The exit menu item takes the same delayed path.
		shadowOf(other).clickMenuItem(0 /* MENU_EXIT */);
		later(1000);
		assertTrue(other.isFinishing());
	}

	@Test
	public void historyBestsAndGroupsAreSavedOnPauseAndDestroyComeBackAndAreClearedWhenSavingIsOff() {
		names(M, W);
		click(R.id.buttonRun);
		click(R.id.buttonClose);
		click(R.id.buttonBack);
		click(R.id.buttonGroups);
		click(R.id.buttonAddGroups);
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
		this.controller.pause();
		// A saved best holds both names, a '-' and the summary score for the fixed day a null date
		// stands for, ended by '|'.
		String bests = M + ":" + W + ":-:" + Calc.calculate(null, M, W)[0] + "|";
		assertEquals(M + "|$|", prefs.getString("histo1", null));
		assertEquals(W + "|$|", prefs.getString("histo2", null));
		assertEquals(bests, prefs.getString("bests", null));
		// One kind:name| entry per group, 0 for the men's groups and 1 for the women's; Group 1
		// took the default men choice.
		assertEquals("0:Group 1|0:VIP|1:VIP|", prefs.getString("groups_0", null));
		prefs.edit().clear().commit();
		this.controller.stop().destroy();
		// Cleared after pause, bests are written again by destroy.
		assertEquals(bests, prefs.getString("bests", null));

		this.controller = Robolectric.buildActivity(MNNLC.class).setup();
		this.activity = this.controller.get();
		idle();
		click(R.id.buttonLogoStart);
		assertEquals(M + "|" + W, text(R.id.editText1) + "|" + text(R.id.editText2));
		menu(3 /* MENU_BESTS */);
		assertEquals(Arrays.asList(M), column(rows(R.id.listViewDB), R.id.textItemManDB));
		click(R.id.buttonBackDB);
		click(R.id.buttonBack);
		click(R.id.buttonGroups);
		assertEquals(3, rows(R.id.listViewGroups).getChildCount());

		prefs.edit().putBoolean("saveHistoryPref", false).putBoolean("saveBestsPref", false).commit();
		this.controller.pause().resume().pause();
		assertEquals("$|", prefs.getString("histo1", null));
		// With saving off, pause writes empty history and bests but still keeps the groups.
		assertEquals("", prefs.getString("bests", null));
		assertEquals("0:Group 1|0:VIP|1:VIP|", prefs.getString("groups_0", null));
		relaunch();
		click(R.id.buttonLogoStart);
		// Nothing was saved, so a new launch shows the default names.
		assertEquals("Man|Woman", text(R.id.editText1) + "|" + text(R.id.editText2));
	}

	@Test
	public void soundsPlayOnlyWithAudioOnStopAndDestroyReleaseTheirPlayers() {
		List<ShadowMediaPlayer> mine = new ArrayList<ShadowMediaPlayer>();
		// Replaces the base class's listener, so this list alone collects players.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> mine.add(shadow));
		click(R.id.buttonAudioLogo);
		assertEquals(R.drawable.ico_audio_off, image(R.id.buttonAudioLogo));
		click(R.id.buttonLogoStart);
		click(R.id.buttonBack);
		// The first click turned audio off, so no player was created.
		assertEquals(0, mine.size());

		click(R.id.buttonAudioLogo);
		assertEquals(R.raw.audio_on, mine.get(0).getSourceResId());
		assertEquals(State.STARTED, mine.get(0).getState());
		// a sound that has ended is released
		later(200);
		// The base class reports every sound as 100 ms long, so after 200 ms it has ended and been
		// released.
		assertEquals(State.END, mine.get(0).getState());
		click(R.id.buttonLogoStart);
		assertEquals(R.raw.heart_start, mine.get(1).getSourceResId());
		// Back stops and releases what plays, then plays its own sound
		click(R.id.buttonBack);
		assertEquals(State.END, mine.get(1).getState());
		assertEquals(R.raw.heart_single, mine.get(2).getSourceResId());
		assertEquals(State.STARTED, mine.get(2).getState());
		this.controller.pause().stop().destroy();
		// Destroy releases the player still playing.
		assertEquals(State.END, mine.get(2).getState());
	}
}
