/*
 * Zooms an actor uniformly from srcZoom to dstZoom, with each axis further scaled by a fixed
 * factor.
 */
package mnn.frame.anim;

import mnn.frame.canvas.GActor;

public class GAnimationEffectZoom extends GAnimationAbstract {
	private float srcZoom, dstZoom, step, zx, zy;
	private int duration;
	
	public GAnimationEffectZoom(float srcZoom, float dstZoom, int duration) {
		// Factors 1 keep both axes equal.
		this(srcZoom, dstZoom, duration, 1f, 1f);
	}
	public GAnimationEffectZoom(float srcZoom, float dstZoom, int duration, float zx, float zy) {
		super.tick = 0;
		this.srcZoom = srcZoom;
		this.dstZoom = dstZoom;
		this.step = (this.dstZoom - this.srcZoom) / duration;
		this.duration = duration;
		this.zx = zx; this.zy = zy;
	}
	
	@Override
	public final boolean update(GActor a) {
		boolean res;
		if (tick > duration) res = false;
		else {
			float k = srcZoom + step * tick;
			// With zx 2, zy 1 and k 0.5 the actor gets zoom (1, 0.5).
			a.setZoom(zx * k, zy * k);
			tick++;
			res = true;
		}
		return res;
	}
}
