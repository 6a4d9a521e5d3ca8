/*
 * Turns an actor's angle linearly from srcAngle to dstAngle, optionally normalizing both and
 * taking the shorter direction.
 */
package mnn.frame.anim;

import mnn.frame.canvas.GActor;

public class GAnimationEffectRotation extends GAnimationAbstract {
	private float srcAngle, dstAngle, step;
	private int duration;
	
	public GAnimationEffectRotation(float srcAngle, float dstAngle, int duration) {
		this(srcAngle, dstAngle, false, duration);
	}
	public GAnimationEffectRotation(float srcAngle, float dstAngle, boolean optim, int duration) {
		super.tick = 0;
		this.srcAngle = srcAngle;
		this.dstAngle = dstAngle;
		if (optim == false) {
			float diff = this.dstAngle - this.srcAngle;
			this.step = diff / duration;
		} else {
			// normalize and rotate the shorter way round
			this.srcAngle = (srcAngle + 360) % 360;
			this.dstAngle = (dstAngle + 360) % 360;
			float diff = this.dstAngle - this.srcAngle;
			
			int sign;
			if (diff > 0) sign = 1;
			else sign = -1;
			float absDiff = Math.abs(diff);
			if (absDiff > 180) {
				sign = -sign;
				absDiff = 360 - absDiff;
			}
			this.step = sign * absDiff / duration;
		}
		this.duration = duration;
	}
	
	@Override
	public final boolean update(GActor a) {
		boolean res;
		if (tick > duration) res = false;
		else {
			float k = srcAngle + step * tick;
			a.setAngle(k);
			tick++;
			res = true;
		}
		return res;
	}
}
