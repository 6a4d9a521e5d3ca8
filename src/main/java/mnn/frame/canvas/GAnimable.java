package mnn.frame.canvas;

import mnn.frame.base.GGraphics;

/**
 * {@link GDrawable} の機能に加えてアニメーションを行う為の
 * インタフェース
 * @see GDrawable
 * @see GActorA
 */
public interface GAnimable extends GDrawable, GUpdatable {
	/**
	 * Runs once per frame alongside update, which returns true while still animating.
	 */
	public void render(GGraphics g);
	public boolean update();
}
