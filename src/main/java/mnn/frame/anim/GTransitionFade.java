/*
 * Crossfades between two actors through a colored overlay whose opacity follows an invisible fader
 * actor.
 */
package mnn.frame.anim;

import mnn.frame.base.GColor;
import mnn.frame.base.GGraphics;
import mnn.frame.canvas.GActor;

public class GTransitionFade implements GTransition {
	private GActor a, b, fader;
	private GAnimationEffectFade animA, animB;
	private GColor backCol;

	public GTransitionFade(GActor a, GActor b, GColor backCol, float perc, int duration) {
		this.a = a;
		this.b = b;
		this.fader = new GActor();
		// perc splits duration: 10 with perc 0.3 gives 3 frames out and 7 frames in.
		this.animA = new GAnimationEffectFade(1f, 0f, (int)(duration * perc));
		this.animB = new GAnimationEffectFade(0f, 1f, (int)(duration * (1f - perc)));
		this.backCol = backCol;
	}
	
	public void reset() {
		animA.reset();
		animB.reset();
	}

	@Override
	public final boolean update() {
		// The || runs animB only after animA has finished; fader only carries the alpha.
		return animA.update(fader) || animB.update(fader);
	}

	@Override
	public final void render(GGraphics g) {
		if (animA.isExpired()) b.render(g);
		else a.render(g);
		
		// Overlay alpha is backCol.a times (1 - fader alpha), so it is fully opaque when the fader
		// reaches 0 at the switch.
		g.setColor(backCol.r, backCol.g, backCol.b, (int)(backCol.a * (1f - fader.getAlpha())));
	}
}
