/*
 * Actor that runs a list of GAnimation objects against itself on each update() and latches end
 * once none of them reports activity. Setting, adding, clearing or resetting animations clears the
 * latch so update() runs them again. An opaque ctx object can be attached for callers.
 */
package mnn.frame.canvas;

import java.util.ArrayList;

import mnn.frame.anim.GAnimation;
import mnn.frame.base.GImage;

/**
 * GActorを継承しアニメーションを許可するクラス
 */
public class GActorA extends GActor implements GAnimable {
	private ArrayList<GAnimation> animations;
	private Object ctx;
	private boolean end;
	
	/**
	 * コンストラクタ
	 */
	public GActorA() {
		ctor(null, 0, 0, null);
	}
	
	public GActorA(GImage im) {
		ctor(im, 0, 0, null);
	}
	
	public GActorA(int x, int y) {
		ctor(null, x, y, null);
	}
	
	
	/**
	 * コンストラクタ
	 * @param im 画像
	 * @param x X座標
	 * @param y Y座標
	 * @param a アニメーション
	 */
	public GActorA(GImage im, int x, int y, GAnimation a) {
		ctor(im, x, y, a);
	}
	
	private final void ctor(GImage im, int x, int y, GAnimation a) {
		// Without an image the size fields stay zero until a setter is called.
		if (im != null) setImage(im);
		setPos(x, y);
		
		animations = new ArrayList<GAnimation>();
		if (a != null) animations.add(a);
	}
	
	/**
	 * 全てのアニメーションをリセットし、最初に戻す
	 */
	public final void resetAnimations() {
		for (GAnimation a: animations) a.reset();
		end = false;
	}
	
	
	/**
	 * 全てのアニメーションを削除する
	 */
	public final void clearAnimations() {
		animations.clear();
		end = false;
	}
	
	
	/**
	 * アニメーションをセットする。
	 * 既存のアニメーションは破棄される
	 * @param a GAnimation
	 * @return GActorA
	 */
	public final GActorA setAnimation(GAnimation a) {
		animations.clear();
		animations.add(a);
		end = false;
		return this;
	}
	
	
	/**
	 * アニメーションを加える
	 * @param a アニメーション
	 * @return GActorA
	 */
	public final GActorA addAnimation(GAnimation a) {
		animations.add(a);
		end = false;
		return this;
	}
	
	/**
	 * アニメーションを保持しているか
	 * @return true ならアニメーションを保持している
	 */
	public final boolean hasAnimations() {
		return animations.size() > 0;
	}
	
	/**
	 * アニメーション中かどうか
	 * @return true ならアニメーション中
	 */
	public final boolean isInAnimation() {
		// True before the first update() even with no animations, since end only latches inside
		// update().
		return (!end);
	}
	
	
	@Override
	public final boolean update() {
		boolean ret = false;
		if (!end) {
			for (GAnimation a: animations) {
				 // Every animation is updated on each call; any one reporting true keeps the actor
				 // running.
				 if (a.update(this)) {
					 ret = true;
				 }
			}
			
			// After this, update() returns false without touching the animations until a setter
			// clears end.
			if (!ret) end = true;
		}
		return ret;
	}
	
	
	@Override
	public void destroy() {
		super.destroy();
		animations.clear();
	}
	
	public final void setCtx(Object ctx) {
		this.ctx = ctx;
	}
	
	public final Object getCtx() {
		return this.ctx;
	}
}
