package mnn.frame.canvas;

import mnn.frame.base.GGraphics;

/**
 * {@link GSceneManager}に登録されるシーンを作成したい場合、
 * このインターフェースを実装することによりシーンを取り扱う
 * 事が出来る。
 * @see GCanvas
 * @see GSceneManager
 */
public interface GScene {
	/**
	 * シーン開始前の準備処理
	 */
	public void onPrepare();

	/**
	 * シーンの描画処理を実装する。
	 * @param g 描画用{@link GGraphics}
	 */
	public void onRender(GGraphics g);
	
	/**
	 * シーンの入力処理を実装する。
	 * @param ev 入力イベント
	 * @return 処理結果
	 */
	public boolean onInput(GInput.GInputEvent ev);
	/**
	 * Receives key input events, in the same way that onInput receives touch events.
	 */
	public boolean onInputKey(GInput.GInputEventKey ev);
	
	/**
	 * 入力処理以外のシーンの処理を実装する
	 * @return 処理結果
	 */
	public boolean onUpdate();
}
