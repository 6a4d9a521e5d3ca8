/*
 * Backs each image with a TYPE_INT_ARGB BufferedImage, so a new image starts fully transparent.
 * Its graphics wrapper is created on the first call to getGGraphics and shared by every later
 * caller until destroy disposes it.
 */
package mnn.frame.awt;

import java.awt.image.BufferedImage;

import mnn.frame.base.GGraphics;
import mnn.frame.base.GImage;

/**
 * {@link GImage} on an ARGB BufferedImage. Its one {@link AwtGraphics} keeps colour, font and
 * matrix between calls to getGGraphics.
 */
public class AwtImage implements GImage {
	private BufferedImage image;
	private AwtGraphics graphics;

	public AwtImage(int w, int h) {
		this.image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	}

	BufferedImage getBufferedImage() {
		return this.image;
	}

	@Override
	public GGraphics getGGraphics() {
		if (this.graphics == null) {
			this.graphics = new AwtGraphics(this.image.createGraphics());
		}
		return this.graphics;
	}

	@Override
	public int getWidth() {
		return this.image.getWidth();
	}

	@Override
	public int getHeight() {
		return this.image.getHeight();
	}

	@Override
	public int getRGB(int x, int y) {
		// The pixel comes back packed as ARGB, with alpha in the top byte.
		return this.image.getRGB(x, y);
	}

	@Override
	public void destroy() {
		if (this.graphics != null) {
			this.graphics.dispose();
			this.graphics = null;
		}
		this.image.flush();
	}
}
