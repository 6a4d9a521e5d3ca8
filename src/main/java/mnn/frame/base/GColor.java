/*
 * A mutable colour with public channels; the constructor makes it opaque.
 */
package mnn.frame.base;

/**
 * 色クラス (RGB 0-255, alpha 255)
 */
public final class GColor {
	public int r;
	public int g;
	public int b;
	public int a;

	public GColor(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = 255;
	}
}
