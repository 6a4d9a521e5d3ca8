/*
 * Shifts the actor by a fixed offset on every update and never finishes, because update always
 * returns true.
 */
package mnn.frame.anim;

import mnn.frame.canvas.GActor;

public class GCommandMove extends GAnimationAbstract {
	private float incx, incy;
	
	public GCommandMove(int incx, int incy) {
		this.incx = incx;
		this.incy = incy;
	}
	
	@Override
	public boolean update(GActor a) {
		a.setRelativePos(incx, incy);
		return true;
	}
}
