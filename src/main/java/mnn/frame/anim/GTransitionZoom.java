/*
 * Shrinks actor a to nothing, then grows actor b from nothing to full size.
 */
package mnn.frame.anim;

import mnn.frame.base.GGraphics;
import mnn.frame.canvas.GActor;

public class GTransitionZoom implements GTransition {
	private GActor a, b;
	private GAnimationEffectZoom animA, animB;

	public GTransitionZoom(GActor a, GActor b, float perc, int duration) {
		this.a = a;
		this.b = b;
		this.animA = new GAnimationEffectZoom(1f, 0f, (int)(duration * perc));
		this.animB = new GAnimationEffectZoom(0f, 1f, (int)(duration * (1f - perc)));
		// b starts at zero zoom so it does not show before its turn.
		a.setZoom(1f); b.setZoom(0f);
	}
	
	public void reset() {
		animA.reset();
		animB.reset();
	}

	@Override
	public final boolean update() {
		// The || short-circuit grows b only once a's shrink has ended.
		return animA.update(a) || animB.update(b);
	}

	@Override
	public final void render(GGraphics g) {
		a.render(g); b.render(g);
	}
}
