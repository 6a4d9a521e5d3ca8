/*
 * Wraps an AffineTransform and changes it in place. Each call is concatenated after the earlier
 * ones, as AffineTransform does, so the newest operation is the first to act on a point.
 * AwtGraphics reads the wrapped transform through getTransform directly, with no copy, to draw
 * with it or to set it.
 */
package mnn.frame.awt;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import mnn.frame.base.GMatrix;
import mnn.frame.base.GPoint;

/**
 * {@link GMatrix} on a java.awt.geom.AffineTransform; angles are in degrees.
 */
public class AwtMatrix implements GMatrix {
	private final AffineTransform at;

	public AwtMatrix() {
		this(new AffineTransform());
	}

	AwtMatrix(AffineTransform at) {
		this.at = at;
	}

	AffineTransform getTransform() {
		return this.at;
	}

	@Override
	public void translate(float tx, float ty) {
		this.at.translate(tx, ty);
	}

	@Override
	public void rotate(float angle, float cx, float cy) {
		// Example: 90 becomes PI/2 radians, turning about cx, cy.
		this.at.rotate(Math.toRadians(angle), cx, cy);
	}

	@Override
	public void scale(float sx, float sy) {
		this.at.scale(sx, sy);
	}

	@Override
	public void shear(float shx, float shy) {
		this.at.shear(shx, shy);
	}

	@Override
	public void setToIdentity() {
		this.at.setToIdentity();
	}

	@Override
	public boolean isIdentity() {
		return this.at.isIdentity();
	}

	@Override
	public void transform(GPoint src, GPoint dst) {
		Point2D p = this.at.transform(new Point2D.Float(src.x, src.y), null);
		// floor is used rather than a cast, so -0.5 becomes -1, not 0, and points just left of or
		// above the origin are not merged with it.
		dst.set((int)Math.floor(p.getX()), (int)Math.floor(p.getY()));
	}

	@Override
	public void inverseTransform(GPoint src, GPoint dst) {
		try {
			Point2D p = this.at.inverseTransform(new Point2D.Float(src.x, src.y), null);
			dst.set((int)Math.floor(p.getX()), (int)Math.floor(p.getY()));
		} catch (NoninvertibleTransformException e) {
			// A transform scaled to zero shows nothing, so no point maps back into it.
			dst.set(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}
	}
}
