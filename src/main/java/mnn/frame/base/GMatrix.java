package mnn.frame.base;

/**
 * 2次元アフィン変換インターフェース
 */
public interface GMatrix {
	/**
	 * 移動
	 * @param tx 横方向へ移動する値
	 * @param ty 縦方向へ移動する値
	 */
	public void translate(float tx, float ty);
	
	/**
	 * 回転
	 * @param angle 回転する角度
	 * @param cx 回転中心座標X
	 * @param cy 回転中心座標Y
	 */
	public void rotate(float angle, float cx, float cy);
	
	/**
	 * 拡大縮小
	 * @param sx 横軸方向
	 * @param sy 縦軸方向
	 */
	public void scale(float sx, float sy);
	
	/**
	 * スキュー
	 * @param shx 横軸傾き量
	 * @param shy 縦軸傾き量
	 */
	public void shear(float shx, float shy);
	
	/**
	 * 変換行列をリセットする
	 */
	public void setToIdentity();
	
	/**
	 * 変換が施されているかどうか
	 * @return trueなら変換無し(初期状態)
	 */
	public boolean isIdentity();
	
	/**
	 * 点を変換する
	 * @param src 変換元の点
	 * @param dst 変換結果の格納先
	 */
	public void transform(GPoint src, GPoint dst);
	
	/**
	 * 点を逆変換する
	 * @param src 変換元の点
	 * @param dst 変換結果の格納先
	 */
	public void inverseTransform(GPoint src, GPoint dst);
}
