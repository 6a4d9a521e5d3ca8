/*
 * Draws through a Graphics2D for the library's GGraphics calls. Colour, font, clip, transform,
 * paint and composite live in the Graphics2D itself. The text alignment and the alpha value are
 * kept in fields, because Graphics2D has nowhere to hold the alignment and the alpha is only ever
 * written into a composite. Images, fonts and matrices passed in are cast to their Awt types, so
 * only objects made by the AWT factory can be used with it.
 */
package mnn.frame.awt;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Arc2D;

import mnn.frame.base.GColor;
import mnn.frame.base.GConst;
import mnn.frame.base.GFont;
import mnn.frame.base.GGraphics;
import mnn.frame.base.GImage;
import mnn.frame.base.GMatrix;

/**
 * {@link GGraphics} on a Graphics2D. Text is placed by its alignment: GAlign against x, GAlignV
 * against y (Top: y is the top of the text); the defaults are L and Top.
 */
public class AwtGraphics implements GGraphics {
	private final Graphics2D g;
	private GConst.GAlign align = GConst.GAlign.L;
	private GConst.GAlignV alignV = GConst.GAlignV.Top;
	private float alpha = 1f;

	public AwtGraphics(Graphics2D g) {
		this.g = g;
		// These hints are set once, so every later shape and every scaled image drawn through this
		// object is smoothed.
		this.g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		this.g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	}

	/**
	 * AwtImage.destroy calls this to release the Graphics2D that it created.
	 */
	void dispose() {
		this.g.dispose();
	}

	private static java.awt.Image img(GImage image) {
		return ((AwtImage)image).getBufferedImage();
	}

	@Override
	public void setColor(int r, int g, int b) {
		this.g.setColor(new Color(r, g, b));
	}

	@Override
	public void setColor(int r, int g, int b, int a) {
		this.g.setColor(new Color(r, g, b, a));
	}

	@Override
	public void setColor(GColor c) {
		// The colour's own alpha is kept, so a GColor built from three channels draws fully
		// opaque.
		this.g.setColor(new Color(c.r, c.g, c.b, c.a));
	}

	@Override
	public void setTextAlign(GConst.GAlign ha, GConst.GAlignV va) {
		this.align = ha;
		this.alignV = va;
	}

	@Override
	public void setFont(GFont font) {
		this.g.setFont(((AwtFont)font).getFont());
	}

	@Override
	public void drawText(String text, int x, int y) {
		FontMetrics fm = this.g.getFontMetrics();
		int w = fm.stringWidth(text);
		// Example: a width of 60 with align C gives dx = -30, so the text spans x-30 to x+30; with
		// R, dx is -60 and the text ends at x.
		int dx = (this.align == GConst.GAlign.C) ? -w / 2 : (this.align == GConst.GAlign.R) ? -w : 0;
		int dy;
		switch (this.alignV) {
			// drawString puts the baseline at y. Top therefore moves the text down by the ascent,
			// and Middle by (ascent - descent) / 2: ascent 12 and descent 4 give 4. Every other
			// value lifts the text by the descent, so its descenders end at y.
			case Top: dy = fm.getAscent(); break;
			case Middle: dy = (fm.getAscent() - fm.getDescent()) / 2; break;
			default: dy = -fm.getDescent(); break;
		}
		this.g.drawString(text, x + dx, y + dy);
	}

	/** Fills that follow use the image as a tiled texture; null goes back to the colour. */
	@Override
	public void setTexture(GImage image) {
		if (image == null) {
			// On a Graphics2D, setColor also replaces the paint, so a later setColor ends a
			// texture as well.
			this.g.setPaint(this.g.getColor());
		} else {
			// Anchoring at 0, 0 lines the tiles up with the coordinate origin, not with the shape
			// that is being filled.
			this.g.setPaint(new TexturePaint(((AwtImage)image).getBufferedImage(),
					new Rectangle(0, 0, image.getWidth(), image.getHeight())));
		}
	}

	@Override
	public void drawImage(GImage image, int x, int y) {
		this.g.drawImage(img(image), x, y, null);
	}

	@Override
	public void drawImage(GImage image, int x, int y, int w, int h) {
		this.g.drawImage(img(image), x, y, w, h, null);
	}

	@Override
	public void drawImage(GImage srcImage, int dstX, int dstY, int dstW, int dstH,
			int srcX, int srcY, int srcW, int srcH) {
		// Graphics.drawImage takes corner pairs, so sizes are turned into end points. Example: a
		// destination of 10, 10, 20, 5 gives corners 10,10 and 30,15.
		this.g.drawImage(img(srcImage), dstX, dstY, dstX + dstW, dstY + dstH,
				srcX, srcY, srcX + srcW, srcY + srcH, null);
	}

	@Override
	public void drawImage(GImage image, GMatrix scaling) {
		// The matrix maps image space into the current user space, on top of any transform that is
		// already set.
		this.g.drawImage(img(image), ((AwtMatrix)scaling).getTransform(), null);
	}

	/** Fills x, y, w, h with the image tiled from x, y. */
	@Override
	public void drawImageTexture(GImage image, int x, int y, int w, int h) {
		java.awt.Paint old = this.g.getPaint();
		// Anchoring the tile at x, y starts the first tile at the rectangle's corner. The old
		// paint is put back afterwards, so later fills keep their colour or texture.
		this.g.setPaint(new TexturePaint(((AwtImage)image).getBufferedImage(),
				new Rectangle(x, y, image.getWidth(), image.getHeight())));
		this.g.fillRect(x, y, w, h);
		this.g.setPaint(old);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		this.g.drawLine(x1, y1, x2, y2);
	}

	@Override
	public void drawRect(int X, int Y, int W, int H) {
		this.g.drawRect(X, Y, W, H);
	}

	@Override
	public void fillRect(int X, int Y, int W, int H) {
		this.g.fillRect(X, Y, W, H);
	}

	/** x, y is the centre. */
	@Override
	public void drawCircle(int x, int y, int r, boolean fill) {
		// Example: centre 50, 40 with r 10 draws the oval in a 20 by 20 box at 40, 30.
		drawOval(x - r, y - r, r * 2, r * 2, fill);
	}

	@Override
	public void drawArc(int x, int y, int w, int h, float startAngle, float arcAngle, boolean fill) {
		// Arc2D reads the angles in degrees, counter-clockwise from three o'clock. A filled arc
		// closes as a pie slice through the centre, while an outline stays open.
		Arc2D arc = new Arc2D.Float(x, y, w, h, startAngle, arcAngle, fill ? Arc2D.PIE : Arc2D.OPEN);
		if (fill) this.g.fill(arc);
		else this.g.draw(arc);
	}

	@Override
	public void drawOval(int x, int y, int w, int h, boolean fill) {
		if (fill) this.g.fillOval(x, y, w, h);
		else this.g.drawOval(x, y, w, h);
	}

	@Override
	public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH, boolean fill) {
		if (fill) this.g.fillRoundRect(x, y, w, h, arcW, arcH);
		else this.g.drawRoundRect(x, y, w, h, arcW, arcH);
	}

	@Override
	public void clip(int x, int y, int w, int h) {
		// setClip replaces the current clip rather than intersecting with it, and it is given in
		// user-space coordinates.
		this.g.setClip(x, y, w, h);
	}

	@Override
	public void clip() {
		this.g.setClip(null);
	}

	@Override
	public int getTextWidth(String text) {
		return this.g.getFontMetrics().stringWidth(text);
	}

	@Override
	public int getFontHeight() {
		return this.g.getFontMetrics().getHeight();
	}

	@Override
	public void setMatrix(GMatrix m) {
		// This replaces the whole transform; it does not concatenate with the current one.
		this.g.setTransform(((AwtMatrix)m).getTransform());
	}

	/** A copy: later changes to either side leave the other alone. */
	@Override
	public GMatrix getMatrix() {
		return new AwtMatrix(this.g.getTransform());
	}

	/** Concatenates gt to the current transform and gives the result. */
	@Override
	public GMatrix transform(GMatrix gt) {
		this.g.transform(((AwtMatrix)gt).getTransform());
		return getMatrix();
	}

	@Override
	public void setAlpha(float alpha) {
		this.alpha = alpha;
		// SRC_OVER with this factor scales the alpha of everything drawn afterwards, on top of
		// each colour's own alpha. AlphaComposite.getInstance rejects values outside 0..1.
		this.g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
	}

	@Override
	public float getAlpha() {
		// The stored field is returned; the value is not read back from the composite.
		return this.alpha;
	}
}
