/*
 * Shows one image on an actor for duration + 1 updates. It optionally resets zoom and alpha, and
 * sets visibility.
 */
package mnn.frame.anim;

import mnn.frame.base.GImage;
import mnn.frame.canvas.GActor;

public class GAnimationFrame extends GAnimationAbstract {
	private int duration;
	private GImage im;
	private boolean reset, show;
	
	/**
	 * Leaves im null and show false, so the first update sets a null image and hides the actor.
	 */
	public GAnimationFrame(int duration) {
		super.tick = 0;
		this.duration = duration;
	}
	
	public GAnimationFrame(GImage im, int duration) {
		this(im, false, duration);
	}
	public GAnimationFrame(GImage im, boolean reset, int duration) {
		this(im, reset, true, duration);
	}
	public GAnimationFrame(GImage im, boolean reset, boolean show, int duration) {
		super.tick = 0;
		this.duration = duration;
		this.im = im;
		this.reset = reset;
		this.show = show;
	}
	
	@Override
	public final boolean update(GActor a) {
		// Only the first update after construction or reset touches the actor; later updates just
		// count.
		if (tick == 0) {
			a.setImage(im);
			if (this.reset) {
				a.setZoom(1f); a.setAlpha(1f);
			}
			a.setVisible(show);
		}
		
		boolean res;
		if (tick > duration) res = false;
		else {
			tick++;
			res = true;
		}
		return res;
	}
}
