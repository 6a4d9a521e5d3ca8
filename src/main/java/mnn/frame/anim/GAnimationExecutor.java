/*
 * Runs the Runnable exactly once, on the first update after construction or reset. That call
 * returns true and every later call returns false.
 */
package mnn.frame.anim;

import mnn.frame.canvas.GActor;

public class GAnimationExecutor extends GAnimationAbstract {
	private Runnable cmd;
	
	public GAnimationExecutor(Runnable cmd) {
		this.cmd = cmd;
	}
	
	public final void setRunnable(Runnable cmd) {
		this.cmd = cmd;
	}
	
	@Override
	public final boolean update(GActor a) {
		boolean res;
		if (tick == 0) {
			tick++;
			cmd.run();
			res = true;
		} else res = false;
		return res;
	}
}
