package mnn.frame.awt;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

import mnn.frame.base.GFactory;
import mnn.frame.sound.GSoundPlayer;
import mnn.util.log.Log;

/**
 * {@link GSoundPlayer} on javax.sound Clips. Sounds are read through {@link GFactory}; where the
 * machine has no audio device a sound is logged and stays silent.
 */
public class AwtSoundPlayer implements GSoundPlayer {
	private Log log;
	private HashMap<Integer, AudioFormat> formats = new HashMap<Integer, AudioFormat>();
	private HashMap<Integer, byte[]> data = new HashMap<Integer, byte[]>();
	private HashMap<Integer, Clip> clips = new HashMap<Integer, Clip>();
	private List<Clip> overlapping = new ArrayList<Clip>();

	public AwtSoundPlayer(Log log) {
		this.log = log;
	}

	@Override
	public void addSound(String filename, int id) {
		try (AudioInputStream ais = AudioSystem.getAudioInputStream(
				new BufferedInputStream(GFactory.loadInputStream(filename)))) {
			this.formats.put(id, ais.getFormat());
			// The whole sound is read into memory once, so each new clip opens from the bytes.
			this.data.put(id, ais.readAllBytes());
		} catch (Exception e) {
			// A failed read leaves the id absent, and playSound then ignores it.
			this.log.EmitException(Log.LogLevel_Warning, "cannot read sound <" + filename + ">", e);
		}
	}

	/**
	 * Without overlap the sound's own clip starts again from the beginning; with overlap a new clip
	 * plays beside those still playing and is closed when it stops.
	 */
	@Override
	public void playSound(int id, boolean overlab) {
		// Unknown ids stay silent.
		if (!this.data.containsKey(id)) return;
		try {
			Clip clip = overlab ? null : this.clips.get(id);
			if (clip == null) {
				// getClip throws where there is no audio line; the catch below logs it.
				clip = AudioSystem.getClip();
				clip.open(this.formats.get(id), this.data.get(id), 0, this.data.get(id).length);
				if (overlab) {
					final Clip c = clip;
					this.overlapping.add(c);
					// Closing on STOP frees the audio line once an overlapping sound ends.
					clip.addLineListener(e -> { if (e.getType() == LineEvent.Type.STOP) c.close(); });
				} else {
					this.clips.put(id, clip);
				}
			}
			// Stopping and rewinding makes a clip that is still playing start again from frame 0.
			clip.stop();
			clip.setFramePosition(0);
			clip.start();
		} catch (Exception e) {
			this.log.Emit(Log.LogLevel_Warning, "sound " + id + " not played: " + e);
		}
	}

	@Override
	public void destroy() {
		// Both the per-id clips and the overlapping clips are closed.
		for (Clip c : this.clips.values()) c.close();
		for (Clip c : this.overlapping) c.close();
		this.clips.clear();
		this.overlapping.clear();
		this.data.clear();
		this.formats.clear();
	}

	@Override
	public String getExt() {
		return ".wav";
	}
}
