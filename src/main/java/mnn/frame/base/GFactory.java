package mnn.frame.base;

import java.io.InputStream;

import mnn.config.GConfig;
import mnn.frame.sound.GSoundPlayer;

/**
 * 生成(ファクトリーメソッド)モジュール
 */
public class GFactory {
	/**
	 * Every static method below forwards here, so setDelegate must run before any other call.
	 */
	static GFactoryImpl delegate;
	
	/**
	 * {@link GMatrix} を生成する
	 * @return {@link GMatrix}
	 */
	public static GMatrix createGTransform() {
		return delegate.createGTransform();
	}

	/**
	 * {@link GImage} を生成する
	 * @param width 画像幅
	 * @param height 画像高さ
	 * @return {@link GImage}
	 */
	public static GImage createGImage(int width, int height) {
		return delegate.createGImage(width, height);
	}

	/**
	 * 画像ファイルからBitmapを生成する
	 * @param path 画像ファイルへのパス
	 * @param decrypt 暗号解除処理を行う
	 * @return {@link GImage}
	 */
	public static GImage loadGImage(String path, boolean decrypt) {
		return delegate.loadGImage(path, decrypt);
	}

	/**
	 * 画像ファイルからBitmapを生成する
	 * @param path 画像ファイルへのパス
	 * @param w 画像幅
	 * @param h 画像高さ
	 * @param decrypt 暗号解除処理を行う
	 * @return {@link GImage}
	 */
	public static GImage loadGImage(String path, int w, int h, boolean decrypt) {
		return delegate.loadGImage(path, w, h, decrypt);
	}

	/**
	 * 画像ファイルからBitmapを生成する
	 * @param path 画像ファイルへのパス
	 * @return {@link GImage}
	 */
	public static GImage loadGImage(String path) {
		return delegate.loadGImage(path);
	}

	/**
	 * 画像ファイルからBitmapを生成する
	 * @param path 画像ファイルへのパス
	 * @param zf 拡大縮小率
	 * @return {@link GImage}
	 */
	public static GImage loadGImage(String path, float zf) {
		return loadGImage(path, zf, false);
	}
	
	/**
	 * 画像ファイルからBitmapを生成する
	 * @param path 画像ファイルへのパス
	 * @param zf 拡大縮小率
	 * @param decrypt 暗号解除処理を行う
	 * @return {@link GImage}
	 */
	public static GImage loadGImage(String path, float zf, boolean decrypt) {
		GImage src = loadGImage(path, decrypt), img;
		// At a factor of exactly 1 the loaded image is returned as is, without a copy.
		if (zf == 1) {
			img = src;
		} else {
			// Sizes are truncated toward zero, e.g. a width of 101 at 0.5 gives 50.
			int w = (int)(src.getWidth() * zf);
			int h = (int)(src.getHeight() * zf);
			img = createGImage(w, h);
			GGraphics g = img.getGGraphics();
			g.drawImage(src, 0, 0, w, h, 0, 0, src.getWidth(), src.getHeight());
			// The unscaled source is destroyed once it has been drawn into the new image.
			src.destroy();
		}
		return img;
	}

	/**
	 * フォントファイルからTypefaceを生成する
	 * @param path フォントファイルへのパス
	 * @return {@link GFont}
	 */
	public static GFont loadGFont(String path) {
		return delegate.loadGFont(path);
	}

	/**
	 * ファイルのInputStreamを開く
	 * @param path ファイルへのパス
	 * @return {@link InputStream}
	 */
	public static InputStream loadInputStream(String path) {
		return delegate.loadInputStream(path);
	}

	/**
	 * 画像ファイルを保存する
	 * @param src 保存する{@link GImage}
	 * @param dstPath 保存先パス
	 * @param imageType 拡張子
	 * @param quality 圧縮品質
	 */
	public static void saveGImage(GImage src, String dstPath, GConst.GImageType imageType, int quality) {
		delegate.saveGImage(src, dstPath, imageType, quality);
	}

	/**
	 * サウンドプレイヤーを生成する
	 * @return サウンドプレイヤ
	 */
	public static GSoundPlayer createSoundPlayer() {
		return delegate.createSoundPlayer();
	}
	
	/**
	 * デリゲートの設定
	 * @param d デリゲート
	 */
	public static void setDelegate(GFactoryImpl d) {
		// Replacing the delegate destroys the previous one, so images it created should no longer
		// be used.
		if (delegate != null) {
			delegate.destroy();
		}
		delegate = d;
	}
	
	/**
	 * デリゲートの取得
	 * @return デリゲート
	 */
	public static GFactoryImpl getDelegate() {
		return delegate;
	}
	
	/**
	 * 新たに{@link GImage}を生成し、指定した{@link GImage}を複製する
	 * @param src 複製したい{@link GImage}
	 * @param w コピー先{@link GImage}の幅
	 * @param h コピー先{@link GImage}の高さ
	 * @return {@link GImage}
	 */
	public static GImage cloneGImage(GImage src, int w, int h) {
		GImage img;
		
		img = createGImage(w == 0? src.getWidth(): w, h == 0? src.getHeight(): h);
		GGraphics g = img.getGGraphics();
		// A zero width or height falls back to the source's own size on that axis.
		if (w == 0 && h == 0) {
			g.drawImage(src, 0, 0);
		} else {
			g.drawImage(src, 0, 0, w == 0? src.getWidth(): w, h == 0? src.getHeight(): h);
		}

		return img;
	}
	
	/**
	 * Propertiesファイルを読み込む
	 * @param path プロパティファイルへのパス
	 * @param create 作成フラグ
	 * @return {@link GConfig}
	 */
	public static GConfig loadConfig(String path, boolean create) {
		return delegate.loadConfig(path, create);
	}
	
	/**
	 * Propertiesファイルを読み込む
	 * @param path プロパティファイルへのパス
	 * @param create 作成フラグ
	 * @param isStatic trueなら書き込み不可
	 * @return {@link GConfig}
	 */
	public static GConfig loadProps(String path, boolean create, boolean isStatic) {
		return delegate.loadProps(path, create, isStatic);
	}
	

	/**
	 * デリゲートインターフェース
	 */
	public interface GFactoryImpl {
		/**
		 * {@link GImage} を生成する
		 * @param width 画像幅
		 * @param height 画像高さ
		 * @return {@link GImage}
		 */
		GImage createGImage(int width, int height);

		/**
		 * 画像ファイルからBitmapを生成する
		 * @param path 画像ファイルへのパス
		 * @param w 画像幅
		 * @param h 画像高さ
		 * @param decrypt 暗号解除処理を行う
		 * @return {@link GImage}
		 */
		GImage loadGImage(String path, int w, int h, boolean decrypt);

		/**
		 * 画像ファイルからBitmapを生成する
		 * @param path 画像ファイルへのパス
		 * @param decrypt 暗号解除処理を行う
		 * @return {@link GImage}
		 */
		GImage loadGImage(String path, boolean decrypt);

		/**
		 * 画像ファイルからBitmapを生成する
		 * @param path 画像ファイルへのパス
		 * @return {@link GImage}
		 */
		GImage loadGImage(String path);

		/**
		 * フォントファイルからTypefaceを生成する
		 * @param path フォントファイルへのパス
		 * @return {@link GFont}
		 */
		GFont loadGFont(String path);

		/**
		 * ファイルのInputStreamを開く
		 * @param path ファイルへのパス
		 * @return {@link InputStream}
		 */
		InputStream loadInputStream(String path);
		
		/**
		 * Propertiesファイルを読み込む
		 * @param path プロパティファイルへのパス
		 * @param create 作成フラグ
		 * @return {@link GConfig}
		 */
		public GConfig loadConfig(String path, boolean create);
		
		/**
		 * Propertiesファイルを読み込む
		 * @param path プロパティファイルへのパス
		 * @param create 作成フラグ
		 * @param isStatic 書き込み不可
		 * @return {@link GConfig}
		 */
		public GConfig loadProps(String path, boolean create, boolean isStatic);
		
		/**
		 * 画像ファイルを保存する
		 * @param src 保存する{@link GImage}
		 * @param dstPath 保存先パス
		 * @param imageType 補助情報(拡張子など)
		 * @param quality 圧縮品質
		 */
		void saveGImage(GImage src, String dstPath, GConst.GImageType imageType, int quality);

		/**
		 * サウンドプレイヤーを生成する
		 * @return サウンドプレイヤ
		 */
		GSoundPlayer createSoundPlayer();
		
		/**
		 * 全リソースの破棄
		 */
		void destroy();
		
		/**
		 * Creates the affine transform returned by GFactory.createGTransform.
		 */
		GMatrix createGTransform();
	}
}
