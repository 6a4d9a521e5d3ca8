/*
 * A mutable integer rectangle: public x, y, width and height, stored unchecked.
 */
package mnn.frame.base;

/**
 * 矩形クラス
 */
public final class GRectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public GRectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
