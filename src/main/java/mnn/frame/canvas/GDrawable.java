package mnn.frame.canvas;

import mnn.frame.base.GGraphics;

/**
 * 描画可能インタフェース
 * <p>描画をしたい場合、このインタフェースを実装することで
 * {@link GCanvas}に加えて描画させることができる。
 * {@link GCanvas}は{@link #render(GGraphics)}メソッドを
 * 呼び出し、渡された{@link GGraphics}に描画を
 * 行う
 * @see GCanvas
 */
public interface GDrawable {
	/**
	 * 描画関数
	 * @param g 描画用{@link GGraphics}
	 * @see GDrawable
	 */
	public void render(GGraphics g);
}
