package mnn.lc;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

/**
 * Plays raw sound resources, each on its own MediaPlayer that is released when its sound ends.
 */
public class PlaySound {
	private static final ArrayList<MediaPlayer> mPlayers = new ArrayList<MediaPlayer>();

	public static synchronized void play(Context context, int rawId) {
		MediaPlayer mp = MediaPlayer.create(context, rawId);
		// create gives null when the resource cannot be played; nothing is kept then.
		if (mp == null) return;
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer p) {
				// This is the same lock as the synchronized static methods.
				synchronized (PlaySound.class) {
					// Only a player still in the list is released, so one already freed by stopAll
					// or destroyAll is not released again.
					if (mPlayers.remove(p)) p.release();
				}
			}
		});
		mPlayers.add(mp);
		mp.start();
	}

	/**
	 * Stops every sound that still plays and releases its player.
	 */
	public static synchronized void stopAll() {
		for (MediaPlayer mp : mPlayers) {
			if (mp.isPlaying()) mp.stop();
			mp.release();
		}
		mPlayers.clear();
	}

	/**
	 * Releases every player, playing or not.
	 */
	public static synchronized void destroyAll() {
		for (MediaPlayer mp : mPlayers) {
			mp.release();
		}
		mPlayers.clear();
	}
}
