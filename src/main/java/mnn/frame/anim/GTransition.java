/*
 * Transition that animates its own actors: update advances one frame, and render draws the result.
 */
package mnn.frame.anim;

import mnn.frame.base.GGraphics;
import mnn.frame.canvas.GAnimable;

public interface GTransition extends GAnimable {
	@Override
	public boolean update();
	@Override
	public void render(GGraphics g);
}
