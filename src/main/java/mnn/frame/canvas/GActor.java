/*
 * Places one image on screen through an affine matrix built from its position, origin, zoom and
 * angle, and tests points and rectangles against it. setImage or the virtual-size setters fix the
 * image size and origin, setZoom derives the display size, and render rebuilds the matrix with
 * transform() before drawing with the actor's alpha. hit() maps a screen point back through that
 * same matrix, so it depends on the last transform() call; the drag methods move the actor by a
 * stored grab offset.
 */
package mnn.frame.canvas;

import mnn.frame.base.GFactory;
import mnn.frame.base.GGraphics;
import mnn.frame.base.GImage;
import mnn.frame.base.GMatrix;
import mnn.frame.base.GPoint;
import mnn.frame.base.GRectangle;

/**
 * 画像処理のためのActorクラス
 */

public class GActor implements GDrawable {
	
	private GImage image;
	
	/** 画像サイズと原点 */
	private int image_dx;
	private int image_dy;
	/**
	 * Origin offset inside the image in unscaled pixels; transform() places this point at (x, y).
	 */
	private int image_ox;
	private int image_oy;
	
	/** 左上X座標 */
	int x;
	
	/** 左上Y座標 */
	int y;
    
    /** 表示幅 */
    int dx;
    
    /** 表示高さ */
    int dy;
	
    /**
     * These flags let transform() skip rotate and scale when they would change nothing.
     */
    private boolean zoom_is_on;
	private float zoomx, zoomy;
	private boolean angle_is_on;
	private float angle;
	private float alpha;
	private boolean visible;
	
	private boolean dragged;
	private int dragx, dragy;
	
	/**
	 * Reused points so hit() allocates nothing; inverseTransform returns the shared
	 * at_inverse_point, which the next call overwrites.
	 */
	private GPoint point_cache = new GPoint();
	
	private GMatrix at;
	private GPoint at_inverse_point = new GPoint(0, 0);
	
	
	/**
	 * コンストラクタ
	 */
	public GActor() {
		this.at = GFactory.createGTransform();
		
		this.zoomx = this.zoomy = 1.0f;
		this.alpha = 1.0f;
		this.visible = true;
	}
	public final int getX() {
		return this.x;
	}
	public final int getY() {
		return this.y;
	}
	public final int getDX() {
		return this.dx;
	}
	public final int getDY() {
		return this.dy;
	}
	public final GImage getImage() {
		return this.image;
	}
	public final int getImageDX() {
		return this.image_dx;
	}
	public final int getImageDY() {
		return this.image_dy;
	}
	public final float getZoomX() {
		return this.zoomx;
	}
	public final float getZoomY() {
		return this.zoomy;
	}
	public final float getAngle() {
		return this.angle;
	}
	public final float getAlpha() {
		return this.alpha;
	}
	/**
	 * 強制的にアクターを指定した位置に移動する
	 * @param x 移動先X座標
	 * @param y 移動先Y座標
	 */
	public final void setPos(int x, int y) {
		this.x  = x;
		this.y  = y;
	}
	public final GMatrix getMatrix() {
		return at;
	}
	/**
	 * アクターを指定した位置に移動する(相対位置)
	 * @param incx X軸方向移動量
	 * @param incy Y軸方向移動量
	 */
	public final void setRelativePos(float incx, float incy) {
		// Compound assignment casts back to int and drops the fraction: x of 10 with incx 0.7
		// stays 10.
		this.x += incx;
		this.y += incy;
	}
	
	
	/**
	 * 表示するアクターの画像を指定する
	 * @param im スプライトの画像
	 */
	public final void setImage(GImage im) {
		this.image_dx = im.getWidth();
		this.image_dy = im.getHeight();
		// Origin at the center, rounding down: a width of 101 gives 50.
		this.image_ox = this.image_dx >> 1;
		this.image_oy = this.image_dy >> 1;
		this.image = im;
		// Display size resets to the unscaled image size, so setZoom has to be called afterwards
		// to reapply a zoom.
		setRealSize(this.image_dx, this.image_dy);
	}
	
	
	/**
	 * 画像を持たないアクターのサイズを指定する。
	 * @param w スプライトの幅
	 * @param h スプライトの高さ
	 */
	public final void setVirtualSize(int w, int h) {
		this.image_dx = w;
		this.image_dy = h;
		// Origin at the top-left corner, unlike setVirtualImage.
		this.image_ox = 0;
		this.image_oy = 0;
		this.image = null;
		setRealSize(this.image_dx, this.image_dy);
	}
	
	/**
	 * 画像原点を中央にして画像サイズを指定する。
	 * @param w スプライトの幅
	 * @param h スプライトの高さ
	 */
	public final void setVirtualImage(int w, int h) {
		this.image_dx = w;
		this.image_dy = h;
		this.image_ox = this.image_dx >> 1;
		this.image_oy = this.image_dy >> 1;
		this.image = null;
		setRealSize(this.image_dx, this.image_dy);
	}
	
	/**
	 * スプライトを拡大縮小する。
	 * @param z 横・縦軸拡大縮小率
	 */
	public final void setZoom(float z) {
		setZoom(z, z);
	}
	
	public final void setZoom(float zx, float zy) {
		this.zoomx = zx;
		this.zoomy = zy;
		this.zoom_is_on = (zoomx != 1.0f || zoomy != 1.0f);
		// Display size is truncated: zoom 1.5 on a width of 101 gives 151.
		setRealSize((int)(zoomx * image_dx), (int)(zoomy * image_dy));
	}
	
	/**
	 * スプライトを指定の角度回転させて表示する。
	 * 実座標データには変化しない
	 * @param angle 基準点中心の回転角度
	 */
	public final void setAngle(float angle) {
		this.angle = angle;
		this.angle_is_on = (angle != 0);
	}
	
	/**
	 * スプライトのアルファ値を設定する
	 * @param alpha アルファ値(0.0 - 1.0)
	 */
	public final void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	
	/**
	 * 指定した点(X,Y)とアクター画像の当たり判定を行う
	 * 逆変換処理が入るので重い
	 * @param X 制定点X座標
	 * @param Y 制定点Y座標
	 * @return TRUE=当たった FALSE=当たってない
	 */
	public final boolean hit(int X, int Y) {
		// Uses the matrix as last built by transform(), so position, zoom or angle changes made
		// since then are ignored until it runs again.
		inverseTransform(X, Y);
		return checkFast(at_inverse_point.x, at_inverse_point.y);
	}
	
	public final boolean hit(GPoint mp) {
		return hit(mp.x, mp.y);
	}
	
	/**
	 * 指定した点(X,Y)とアクター画像の当たり判定を変換なしで行う
	 * @param X 制定点X座標
	 * @param Y 制定点Y座標
	 * @return TRUE=当たった FALSE=当たってない
	 */
	public final boolean hitSimple(int X, int Y) {
		// X and Y must already be in the image's own coordinates; neither the position nor the
		// matrix is applied.
		return  checkFast(X, Y);
	}
	
	public final boolean hitSimple(GPoint mp) {
		return hitSimple(mp.x, mp.y);
	}
	
	
	/**
	 * 指定した矩形とアクターの表示矩形の当たり判定を行う
	 */
	public final boolean hitSimple(GRectangle r) {
		boolean res;
		int tw  = this.dx;
		int th = this.dy;
		int rw  = r.width;
		int rh = r.height;

		// An empty box on either side never hits.
		if ((        (rw > 0) && (rh > 0)
					&& (tw > 0) && (th > 0))) {

					int tx = this.x;
					int ty = this.y;
					int rx = r.x;
					int ry = r.y;
					// Widths and heights become right and bottom edges; the "edge < start" tests
					// accept an edge that overflowed past Integer.MAX_VALUE, and the actor box is
					// x, y, dx, dy with no origin or rotation.
					rw += rx;
					rh += ry;
					tw += tx;
					th += ty;
					res = ((rw < rx || (rw > tx)) && (rh < ry || (rh > ty))
						&& (tw < tx || (tw > rx)) && (th < ty || (th > ry)));
		} else {
			res = false;
		}
		
		return res;
	}
	
	
	/*
     * 表示サイズを設定する
     */
	private final void setRealSize(int dx, int dy) {
		this.dx  = dx;
		this.dy = dy;
	}

	
	/**
	 * 位置・回転・拡大縮小から変換行列を作り直す
	 */
	public final void transform() {
		at.setToIdentity();
		// Example: a 100x60 image with origin 50,30, zoom 2 and position 200,100 translates by
		// 100,40.
		at.translate(x - image_ox * zoomx, y - image_oy * zoomy);
		if (angle_is_on) {
			// The pivot is the origin in zoomed units, matching the translation.
			at.rotate(angle, image_ox * zoomx, image_oy * zoomy);
		}
		if (zoom_is_on) {
			at.scale(zoomx, zoomy);
		}

		
	}

	public final GPoint inverseTransform(int X, int Y) {
		point_cache.set(X, Y);
		at.inverseTransform(point_cache, at_inverse_point);
		return at_inverse_point;
	}
	
	private final boolean checkFast(int X, int Y) {
		// True only for 0 <= X < image_dx and 0 <= Y < image_dy.
		return (Y < image_dy)? ((Y < 0)? false: ((X < image_dx)? ((X < 0)? false: true): false)): false;
	}
	
	public final void setDragStart(int X, int Y) {
		// Stores the grab offset: an actor at 100 pressed at 130 gives -30, so setDragPos at 150
		// puts the actor at 120.
		dragx = this.x - X;
		dragy = this.y - Y;
		dragged = true;
	}
	
	public final void setDragPos(int X, int Y) {
		this.x = dragx + X;
		this.y = dragy + Y;
	}
	
	public final void setDragEnd() {
		dragged = false;
	}
	
	public final boolean isDragged() {
		return dragged;
	}
	
	// Drawableインターフェースの実装
	@Override
	public void render(GGraphics g) {
		if (this.visible) {
			transform();
			
			if (this.alpha != 1.0) {
				// Alpha is put back to 1 afterwards, not to whatever value the graphics held
				// before.
				g.setAlpha(this.alpha);
				g.drawImage(this.image, at);
				g.setAlpha(1);
			} else {
				g.drawImage(this.image, at);
			}
		}
	}
	
	public void destroy() {
		if (image != null) {
			image.destroy();
		}
		image = null;
	}
	
	
	/**
	 * 表示の設定
	 * @param flag falseならGActor非表示
	 */
	public final void setVisible(boolean flag) {
		visible = flag;
	}
	
	/**
	 * 表示の取得
	 * @return falseならGActor非表示
	 */
	public final boolean getVisible() {
		return visible;
	}
	
}
