/*
 * Moves an actor in a straight line from source to target over duration + 1 updates.
 */
package mnn.frame.anim;

import mnn.frame.canvas.GActor;

public class GAnimationMove extends GAnimationAbstract {
	private int srcX, srcY, dstX, dstY;
	private float dx, dy;
	private int duration;
	
	public GAnimationMove(int srcX, int srcY, int dstX, int dstY, int duration) {
		super.tick = 0;
		this.srcX = srcX;
		this.srcY = srcY;
		this.dstX = dstX;
		this.dstY = dstY;
		this.dx = (float)(this.dstX - this.srcX) / duration;
		this.dy = (float)(this.dstY - this.srcY) / duration;
		this.duration = duration;
	}
	
	@Override
	public final boolean update(GActor a) {
		boolean res;
		if (tick > duration) res = false;
		else {
			// The casts truncate toward zero: 0 to 10 over duration 4 gives dx 2.5 and x values 0,
			// 2, 5, 7, 10.
			a.setPos((int) (srcX + dx * tick), (int) (srcY + dy * tick));
			tick++;
			res = true;
		}
		return res;
	}
}
