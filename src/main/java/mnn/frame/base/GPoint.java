/*
 * A mutable integer point, at 0, 0 unless given; set replaces both.
 */
package mnn.frame.base;

/**
 * 点クラス
 */
public final class GPoint {
	public int x;
	public int y;

	public GPoint() {
	}

	public GPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
