/*
 * Builds the MNNLC activity as a launcher start would and checks its first screen. That covers the
 * logo page of the profile switcher, the title, version, audio icon, buttons and ad banner, and
 * the single sound played. Every MediaPlayer the activity creates is captured through
 * Robolectric's create listener. A media info provider gives each data source a 100 ms duration
 * and no preparation delay, so the players can be prepared and started.
 */
package mnn.lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A1: MNNLC as the launcher starts it shows the logo view and plays heart_single.
 */
@RunWith(RobolectricTestRunner.class)
public class MNNLCLaunchTest {
	@Test
	public void launchShowsTheLogoViewAndPlaysHeartSingle() {
		// Each player's shadow, kept at creation; getSourceResId() reads the raw id after create.
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		MNNLC a = Robolectric.buildActivity(MNNLC.class).setup().get();
		// Runs the main looper's pending work before the checks, so anything the activity posted
		// during setup has already happened.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, ((ViewFlipper) a.findViewById(R.id.profileSwitcher)).getDisplayedChild());
		assertEquals("Love Calculator", ((TextView) a.findViewById(R.id.textViewTitleLogo)).getText().toString());
		TextView version = a.findViewById(R.id.textViewVersion);
		assertEquals("1.0", version.getText().toString());
		assertTrue(version.isShown());
		ImageView audio = a.findViewById(R.id.buttonAudioLogo);
		assertTrue(audio.isShown());
		assertEquals(R.drawable.ico_audio_on, shadowOf(audio.getDrawable()).getCreatedFromResId());
		assertTrue(a.findViewById(R.id.buttonLogoStart).isShown());
		assertTrue(a.findViewById(R.id.buttonGroups).isShown());
		View banner = ((LinearLayout) a.findViewById(R.id.LinearLayoutAds)).getChildAt(0);
		assertTrue(banner instanceof AdView && banner.isShown());
		assertEquals("ad", ((TextView) banner).getText().toString());
		// Exactly one player was created, and it is playing heart_single.
		assertEquals(1, players.size());
		assertEquals(R.raw.heart_single, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}
}
