/*
 * Mutable width and height pair, both public, set by the constructor.
 */
package mnn.frame.base;

/**
 * サイズクラス
 */
public final class GSize {
	public int width;
	public int height;

	public GSize(int w, int h) {
		this.width = w;
		this.height	= h;
	}
}
