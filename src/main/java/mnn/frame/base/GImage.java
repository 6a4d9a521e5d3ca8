package mnn.frame.base;

/**
 * 画像アクセス用クラス
 */
public interface GImage {
	/**
	 * ピクセル描画用のGGraphicsを取得する
	 * @return {@link GGraphics}
	 */
	GGraphics getGGraphics();
	
	/**
	 * 画像幅を取得する
	 * @return 画像幅
	 */
	int getWidth();
	
	/**
	 * 画像高さを取得する
	 * @return 画像高さ
	 */
	int getHeight();
	
	/**
	 * 座標(x,y)ピクセルのRGB値を取得する
	 * @param x 画像中X座標
	 * @param y 画像中Y座標
	 * @return RGB値
	 */
	int getRGB(int x, int y);
	
	/**
	 * 画像を破棄する
	 */
	void destroy();
}
