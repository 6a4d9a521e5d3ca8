/*
 * Base for animations that count frames in tick; position applies frame zero to an actor, then
 * rewinds the counter.
 */
package mnn.frame.anim;

import mnn.frame.canvas.GActor;

public abstract class GAnimationAbstract implements GAnimation {
	protected int tick;
	
	@Override
	public void reset() {
		tick = 0;
	}
	
	@Override
	public abstract boolean update(GActor a);
	@Override
	public GAnimation position(GActor a) {
		reset();
		update(a);
		reset();
		return this;
	}
}
