package mnn.frame.base;

/**
 * 汎用Graphical Frame用定数
 */
public final class GConst {
	/**
	 * 文字列描画時のアライン
	 * @see GGraphics#setTextAlign(GAlign, GAlignV)
	 */
	public enum GAlign {
		/**
		 * Values cover left, centre and right, used as the horizontal argument of setTextAlign.
		 */
		L, // 左詰め
		C, // センタリング
		R, // 右詰め
	}
	
	/**
	 * 文字列描画時アラインの縦軸
	 * @see GGraphics#setTextAlign(GAlign, GAlignV)
	 */
	public enum GAlignV {
		Top,    // 上
		Middle, // 中央
		Bottom, // 下
	}
	
	/**
	 * 方向定数
	 */
	public enum GEDirection {
		/**
		 * Four compass directions in clockwise order starting from north.
		 */
		N, E, S, W, 
	}
	
	/**
	 * {@link GFactory#saveGImage(GImage, String, GImageType, int)}で使う拡張子
	 */
	public enum GImageType {
		JPG, PNG,
	}
}
