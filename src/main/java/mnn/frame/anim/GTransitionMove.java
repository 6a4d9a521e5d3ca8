/*
 * Slides actor a out and actor b in along a compass direction. The distance is a's width or
 * height, and both paths are computed from a's position. a leaves over the first perc share of
 * duration, and b arrives at a's original spot over the rest.
 */
package mnn.frame.anim;

import mnn.frame.base.GConst;
import mnn.frame.base.GGraphics;
import mnn.frame.canvas.GActor;

public class GTransitionMove implements GTransition {
	protected GActor a, b;
	private GAnimationMove animA, animB;

	public GTransitionMove(GActor a, GActor b, GConst.GEDirection dir, float perc, int duration) {
		this.a = a;
		this.b = b;
		// Both durations are truncated, e.g. 10 with perc 0.5 gives 5 and 5.
		int duration1 = (int)(duration * perc);
		int duration2 = (int)(duration * (1f - perc));
		switch(dir) {
		case N:
			// North: a rises by its height DY, while b starts DY below a's spot and rises into it.
			this.animA = new GAnimationMove(a.getX(), a.getY()            , a.getX(), a.getY() - a.getDY(), duration1);
			this.animB = new GAnimationMove(a.getX(), a.getY() + a.getDY(),	a.getX(), a.getY(), duration2);
			break;
		case E:
			this.animA = new GAnimationMove(a.getX()           , a.getY(), a.getX() + a.getDX(), a.getY(), duration1);
			this.animB = new GAnimationMove(a.getX() - a.getDX(), a.getY(), a.getX(), a.getY(), duration2);
			break;
		case S:
			this.animA = new GAnimationMove(a.getX(), a.getY()            , a.getX(), a.getY() + a.getDY(), duration1);
			this.animB = new GAnimationMove(a.getX(), a.getY() - a.getDY(), a.getX(), a.getY(), duration2);
			break;
		case W:
			this.animA = new GAnimationMove(a.getX()           , a.getY(), a.getX() - a.getDX(), a.getY(), duration1);
			this.animB = new GAnimationMove(a.getX() + a.getDX(), a.getY(), a.getX(), a.getY(), duration2);
			break;
		default:
			break;
		}
		// preset
		animA.update(a); animB.update(b);
	}
	
	public void reset() {
		animA.reset();
		animB.reset();
	}

	@Override
	public final boolean update() {
		// b moves in step with a; once a ends, b goes on until its own path ends.
		if (!animA.update(a)) return animB.update(b);
		else { animB.update(b); return true; }
	}

	@Override
	public final void render(GGraphics g) {
		a.render(g); b.render(g);
	}
}
