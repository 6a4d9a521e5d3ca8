/*
 * Fades an actor's alpha linearly from a source to a target value over duration + 1 updates.
 */
package mnn.frame.anim;

import mnn.frame.canvas.GActor;

public class GAnimationEffectFade extends GAnimationAbstract {
	private float srcAlpha, dstAlpha, step;
	private int duration;
	
	public GAnimationEffectFade(float srcFactor, float dstFactor, int duration) {
		super.tick = 0;
		this.srcAlpha = srcFactor;
		this.dstAlpha = dstFactor;
		this.step = (this.dstAlpha - this.srcAlpha) / duration;
		this.duration = duration;
	}
	
	@Override
	public final boolean update(GActor a) {
		boolean res;
		if (tick > duration) res = false;
		else {
			// With 1 to 0 over duration 4, step is -0.25 and the alphas are 1, .75, .5, .25 and 0.
			a.setAlpha(srcAlpha + step * tick);
			tick++;
			res = true;
		}
		return res;
	}
	
	/**
	 * Becomes true right after the update that applies dstAlpha.
	 */
	public final boolean isExpired() {
		return tick > duration;
	}
}
