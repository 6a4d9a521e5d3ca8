package mnn.lc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts MNNLC the way the launcher does, with media registered so that every played raw sound
 * can be read back.
 */
public abstract class AppTestBase {
	protected ActivityController<MNNLC> controller;
	protected MNNLC activity;
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void startApp() {
		// Records every MediaPlayer created, so played() can report their sources.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> this.players.add(shadow));
		// Every sound reports 100 ms of length and no preparation delay, so a started sound ends
		// after 100 ms of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		this.controller = Robolectric.buildActivity(MNNLC.class).setup();
		this.activity = this.controller.get();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Raw ids of the sounds played since the last call. */
	protected List<Integer> played() {
		List<Integer> ids = new ArrayList<Integer>();
		for (ShadowMediaPlayer p : this.players) ids.add(p.getSourceResId());
		// Cleared, so each call returns only the sounds played since the previous call.
		this.players.clear();
		return ids;
	}

	protected void click(int id) {
		this.activity.findViewById(id).performClick();
		idle();
	}

	protected void longClick(int id) {
		this.activity.findViewById(id).performLongClick();
		idle();
	}

	protected void menu(int itemId) {
		shadowOf(this.activity).clickMenuItem(itemId);
		idle();
	}
}
