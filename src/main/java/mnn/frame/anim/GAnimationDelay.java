/*
 * Waits without touching the actor: update returns true for frames + 1 calls (tick 0 through
 * frames), then false, e.g. 4 times for frames 3.
 */
package mnn.frame.anim;

import mnn.frame.canvas.GActor;

public class GAnimationDelay extends GAnimationAbstract {
	private int duration;
	
	public GAnimationDelay(int frames) {
		super.tick = 0;
		this.duration = frames;
	}

	@Override
	public final boolean update(GActor a) {
		boolean res;
		if (tick > duration) res = false;
		else {
			tick++;
			res = true;
		}
		return res;
	}
}
