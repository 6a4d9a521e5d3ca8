/*
 * Per-frame animation contract: update drives a GActor and reports whether it is still running.
 */
package mnn.frame.anim;

import mnn.frame.canvas.GActor;

public interface GAnimation {
	public boolean update(GActor a);
	public void reset();
	public GAnimation position(GActor a);
}
