/*
 * Scales an actor's x and y zoom linearly and independently, and on each update applies one
 * interpolated pair.
 */
package mnn.frame.anim;

import mnn.frame.canvas.GActor;

public class GAnimationEffectFlip extends GAnimationAbstract {
	private float srcZoomX, dstZoomX, srcZoomY, dstZoomY, stepX, stepY;
	private int duration;
	
	/**
	 * horizontal picks the x axis to flip. back shrinks that axis from srcZoom to 0 while the
	 * other runs srcZoom to dstZoom; otherwise the axis grows from 0 to dstZoom.
	 */
	public   GAnimationEffectFlip(float srcZoom, float dstZoom, boolean horizontal, boolean back, int duration) {
		if (back) {
			if (horizontal) {
				ctor(srcZoom, 0f, srcZoom, dstZoom, duration);
			} else {
				ctor(srcZoom, dstZoom, srcZoom, 0f, duration);
			}
		} else {
			if (horizontal) {
				ctor(0f, dstZoom, srcZoom, dstZoom, duration);
			} else {
				ctor(srcZoom, dstZoom, 0f, dstZoom, duration);
			}
		}
	}

	public GAnimationEffectFlip(float srcZoomX, float dstZoomX, float srcZoomY, float dstZoomY, int duration) {
		ctor(srcZoomX, dstZoomX, srcZoomY, dstZoomY, duration);
	}
	/**
	 * Both constructors funnel here so the per-frame steps are always derived from the final
	 * endpoints, e.g. 0 to 1 over duration 4 gives a step of 0.25.
	 */
	private void ctor(float srcZoomX, float dstZoomX, float srcZoomY, float dstZoomY, int duration) {
		super.tick = 0;
		this.srcZoomX = srcZoomX;
		this.srcZoomY = srcZoomY;
		this.dstZoomX = dstZoomX;
		this.dstZoomY = dstZoomY;
		this.stepX = (this.dstZoomX - this.srcZoomX) / duration;
		this.stepY = (this.dstZoomY - this.srcZoomY) / duration;
		this.duration = duration;
	}
	
	@Override
	public final boolean update(GActor a) {
		boolean res;
		if (tick > duration) {
			res = false;
		} else {
			float kx = srcZoomX + stepX * tick;
			float ky = srcZoomY + stepY * tick;
			a.setZoom(kx, ky);
			tick++;
			res = true;
		}
		return res;
	}
}
