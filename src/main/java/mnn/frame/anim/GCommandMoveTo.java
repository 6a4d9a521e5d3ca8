/*
 * Walks an actor toward a target point by at most incx and incy per update, and finishes when it
 * arrives.
 */
package mnn.frame.anim;

import mnn.frame.canvas.GActor;

public class GCommandMoveTo extends GAnimationAbstract {
	private int dstX, dstY;
	private int incx, incy;
	
	public GCommandMoveTo(int dstX, int dstY, int incx, int incy) {
		this.dstX = dstX;
		this.dstY = dstY;
		this.incx = incx;
		this.incy = incy;
	}
	
	@Override
	public boolean update(GActor a) {
		// vero spostamento
		int ox = dstX - a.getX();
		int oy = dstY - a.getY();
		
		boolean res;
		if (ox == 0 && oy == 0) {
			res = false;
		} else {
			if (ox != 0) {
				// Target 100 from x 93 with incx 5: ox 7 is clamped to 5, next frame ox 2 is kept,
				// then 0.
				if (ox > 0 && ox > incx) ox = incx;
				else if (ox < 0 && ox < -incx) ox = -incx;
			}
			if (oy != 0) {
				if (oy > 0 && oy > incy) oy = incy;
				else if (oy < 0 && oy < -incy) oy = -incy;
			}
			// applica
			a.setRelativePos(ox, oy);
			res = true;
		}
		return res;
	}
}
