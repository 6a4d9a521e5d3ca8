/*
 * Sets an actor's angle linearly from srcAngle to dstAngle with no normalization.
 */
package mnn.frame.anim;

import mnn.frame.canvas.GActor;

public class GAnimationRotate extends GAnimationAbstract {
	private float srcAngle, dstAngle, step;
	private int duration;
	
	public GAnimationRotate(float srcAngle, float dstAngle, int duration) {
		super.tick = 0;
		this.srcAngle = srcAngle;
		this.dstAngle = dstAngle;
		// 350 to 10 therefore turns back through 340 degrees instead of forward 20.
		this.step = (this.dstAngle - this.srcAngle) / duration;
		this.duration = duration;
	}
	
	@Override
	public final boolean update(GActor a) {
		boolean res;
		if (tick > duration) res = false;
		else {
			float angle = srcAngle + step * tick;
			a.setAngle(angle);
			tick++;
			res = true;
		}
		return res;
	}
}
