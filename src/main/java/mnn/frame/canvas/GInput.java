/*
 * Forwards touch and key events to one GScreen; move, up and down all go to the same handler,
 * which tells them apart by the event's action code. Each method is synchronized on this object,
 * so events arriving from several threads reach the screen one at a time.
 */
package mnn.frame.canvas;

import mnn.util.log.Log;

/**
 * 入力ハンドラ
 * 画面をタッチした{@link #onDown(GInputEvent)},
 * 画面に触れている{@link #onMove(GInputEvent)},タッチが離された{@link #onUp(GInputEvent)}の
 * 各イベントを{@link GScreen#onTimerInputEvent(GInputEvent)}に渡す。
 * @see GScreen
 */
public class GInput {
	////////////////////////////////////////
	// Field-private
	////////////////////////////////////////
	Log log = new Log();
	private GScreen gscreen;

	////////////////////////////////////////
	// Constructor
	////////////////////////////////////////
	/**
	 * コンストラクタ
	 */
	public GInput(GScreen gs) {
		this.gscreen = gs;
	}
	
	/**
	 * 移動の入力イベントが発生した場合呼び出される。
	 */
	public final synchronized void onMove(GInputEvent e) {
		this.gscreen.onTimerInputEvent(e);
	}
	
	/**
	 * タッチが離された場合呼び出される。
	 */
	public final synchronized void onUp(GInputEvent e) {
		this.gscreen.onTimerInputEvent(e);
	}
	
	public final synchronized void onDown(GInputEvent e) {
		this.gscreen.onTimerInputEvent(e);
	}
	
	public final synchronized void onKey(GInputEventKey e) {
		this.gscreen.onTimerInputEventKey(e);
	}
	
	/**
	 * タッチ入力イベントクラス
	 */
	public static class GInputEvent {
		/**
		 * Action codes stored in action; isDown and isUp compare against them.
		 */
		public static final int MOVE = 0;
		public static final int DOWN = 1;
		public static final int UP   = 2;

		public int  x, y;
		public int action;
		
		public GInputEvent(int x, int y, int action) {
			this.x = x;
			this.y = y;
			this.action = action;
		}
		
		public final boolean isDown() {
			return (this.action == DOWN);
		}
		public final boolean isUp() {
			return (this.action == UP);
		}
	}

	/**
	 * OnKey()メソッドで使う入力イベントクラス
	 */
	public static class GInputEventKey {
		public char keyChar;
		
		public GInputEventKey(char ch) {
			this.keyChar = ch;
		}
		
	}
 
}
