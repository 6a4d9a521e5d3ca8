package mnn.frame.base;

/**
 * Graphic機能抽象クラス
 */
public interface GGraphics {
	/**
	 * 描画時に使う色を設定する
	 * @param r Red (0-255)
	 * @param g Green (0-255)
	 * @param b Blue (0-255)
	 */
	public void setColor(int r, int g, int b);
	
	/**
	 * The parameter a is the alpha component.
	 */
	public void setColor(int r, int g, int b, int a);
	/**
	 * Sets the drawing colour from a GColor object.
	 */
	public void setColor(GColor c);
	
	/**
	 * 文字列描画時のアライン設定
	 * @param ha 横
	 * @param va 縦
	 */
	public void setTextAlign(GConst.GAlign ha, GConst.GAlignV va);
	
	/**
	 * グラフィックフォントを渡す
	 * @param font 渡すフォントクラス
	 */
	public void setFont(GFont font);
	
	
	/**
	 * 文字列を表示する。
	 * @param text 文字列
	 * @param x 始点X
	 * @param y 始点Y
	 */
	public void drawText(String text, int x, int y);
	
	
	/**
	 * テクスチャ画像を設定する
	 * @param image テクスチャ画像
	 */
	public void setTexture(GImage image);

	
	/**
	 * 画像を表示する
	 * @param image 画像
	 * @param x 始点X
	 * @param y 始点Y
	 */
	public void drawImage(GImage image, int x, int y);
	
	/**
	 * 画像を表示する
	 * @param image 画像
	 * @param x 始点X
	 * @param y 始点Y
	 * @param w 画像幅
	 * @param h 画像高さ
	 */
	public void drawImage(GImage image, int x, int y, int w, int h);
	
	/**
	 * 画像を表示する(単一画像からの分割取り出し用関数)
	 * @param srcImage 分割元画像
	 * @param dstX 描画開始座標X
	 * @param dstY 描画開始座標Y
	 * @param dstW 描画矩形幅
	 * @param dstH 描画矩形高さ
	 * @param srcX 分割領域左上座標X
	 * @param srcY 分割領域左上座標Y
	 * @param srcW 分割領域幅
	 * @param srcH 分割領域高さ
	 */
	public void drawImage(GImage srcImage, int dstX, int dstY, int dstW, int dstH, 
			int srcX, int srcY, int srcW, int srcH);
	
	
	/**
	 * 画像を設定したmatrixにより変換して表示する
	 * @param image 画像
	 * @param scaling 変換マトリクス
	 */
	public void drawImage(GImage image, GMatrix scaling);
	
	
	/**
	 * テクスチャを適用して描画する
	 */
	public void drawImageTexture(GImage image, int x, int y, int w, int h);
	
	
	/**
	 * 線分を表示する
	 * @param x1 始点X
	 * @param y1 始点Y
	 * @param x2 終点X
	 * @param y2 終点Y
	 */
	public void drawLine(int x1, int y1, int x2, int y2);
	
	
	/**
	 * (X,Y)から (X+W,Y+H) までの矩形を表示する
	 * @param X 始点X
	 * @param Y 始点Y
	 * @param W 幅
	 * @param H 高さ
	 */
	public void drawRect(int X, int Y, int W, int H);
	
	
	/**
	 * (X,Y)から (X+W,Y+H) までの矩形を塗りつぶす
	 * @param X 始点X
	 * @param Y 始点Y
	 * @param W 幅
	 * @param H 高さ
	 */
	public void fillRect(int X, int Y, int W, int H);
	
	/**
	 * 円を表示する
	 * @param x 始点X
	 * @param y 始点Y
	 * @param r 半径
	 * @param fill trueなら塗りつぶし
	 */
	public void drawCircle(int x, int y, int r, boolean fill);
	
	/**
	 * 円弧を表示する
	 * @param x 始点X
	 * @param y 始点Y
	 * @param w 幅
	 * @param h 高さ
	 * @param startAngle 開始角度
	 * @param arcAngle 角度
	 * @param fill trueなら塗りつぶし
	 */
	public void drawArc(int x, int y, int w, int h,
							float startAngle, float arcAngle, boolean fill);
	/**
	 * 楕円を表示する
	 * @param x 始点X
	 * @param y 始点Y
	 * @param w 幅
	 * @param h 高さ
	 * @param fill trueなら塗りつぶし
	 */
	public void drawOval(int x, int y, int w, int h, boolean fill);
	
	/**
	 * (x,y)から (x+w,y+h) までの角丸矩形を表示する。
	 * @param x 始点X
	 * @param y 始点Y
	 * @param w 幅
	 * @param h 高さ
	 * @param arcW 円弧の横径
	 * @param arcH 円弧の縦径
	 * @param fill trueなら塗りつぶし
	 */
	public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH, boolean fill);

	/**
	 * 描画範囲を (x,y)-(x+w,y+h) に限定する。
	 * @param x 始点X
	 * @param y 始点Y
	 * @param w 幅
	 * @param h 高さ
	 */
	public void clip(int x, int y, int w, int h);
	
	/**
	 * 描画範囲をリセットする。
	 */
	public void clip();
	
	/**
	 * 特定の文字列のピクセル幅を取得する
	 * @param text 文字列
	 * @return ピクセル幅
	 */
	public int getTextWidth(String text);
	
	/**
	 * フォントのピクセル高さを取得する
	 * @return ピクセル高さ
	 */
	public int getFontHeight();
	
	/**
	 * 2次元アフィン変換を設定する
	 * @param m 変換アフィンマトリクス
	 */
	public void setMatrix(GMatrix m);
	
	/**
	 * 現在のGTransformを取得する
	 * @return 現在のGTransform
	 */
	public GMatrix getMatrix();
	
	/**
	 * Applies the given matrix to the current transform.
	 */
	public GMatrix transform(GMatrix gt);
	
	/**
	 * 画像描画時のアルファを設定する
	 * @param alpha 透明度(0.0 - 1.0)
	 */
	public void setAlpha(float alpha);
	
	/**
	 * 画像描画時のアルファを取得する
	 * @return alpha 透明度(0.0 - 1.0)
	 */
	public float getAlpha();
	
}
