package mnn.frame.canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import mnn.frame.base.GException;
import mnn.frame.base.GFactory;
import mnn.frame.base.GImage;

/**
 * Activityユーティリティクラス
 * ライフサイクルに依存する処理などを行う。
 */

public abstract class GActivityUty {
	/**
	 * ファイル選択ダイアログで扱うファイル種別
	 */
	public static final int FILE_TYPE_IMAGE = 100;
	/**
	 * Passed as file_type to showDialogFileChooser.
	 */
	public static final int FILE_TYPE_ALL = 101;
	
	/**
	 * {@link DialogButtonHandler} での処理結果
	 */
	public static final int CODE_ERROR  = -1;
	/**
	 * Result codes handed to DialogButtonHandler.onClick; a handler may also receive a button
	 * index.
	 */
	public static final int CODE_OK     = 0;
	public static final int CODE_CANCEL = 1;
	
	/**
	 * ダイアログのイベントハンドラ
	 */
	public interface DialogButtonHandler {
		/**
		 * "OK","Cancel" などのボタンが押されたときに呼び出される
		 * @param result 押されたボタンのindexもしくはCODE。
		 * @param data 付随データ
		 */
		public void onClick(int result, Object data);
	}
	

	/**
	 * 文字入力用のダイアログ処理
	 * @param title タイトル
	 * @param msg ダイアログのメッセージ
	 * @param initValue 入力欄の初期値
	 * @param buttons ボタンの名称
	 * @param target ボタン押下時のハンドラ
	 * @return true:表示成功 false:表示失敗
	 */
	public final boolean showDialogInputString(
			String title, String msg, String initValue, String[] buttons, DialogButtonHandler target) {
		return showDialog(title, msg, initValue, null, buttons, target);
	}
	
	/**
	 * 情報表示用のダイアログ処理(OKのみ)
	 * @param title タイトル
	 * @param msg メッセージ
	 * @param button_ok OKを表す文言
	 * @param target DialogButton
	 * @return true:表示成功 false:表示失敗
	 */
	public final boolean showDialogInfo(
			String title, String msg, String button_ok, DialogButtonHandler target) {
		return showDialog(title, msg, null, null, new String[] { button_ok }, target);
	}
	
	/**
	 * 承認系ダイアログ(OKまたはCANCEL)処理
	 * @param title タイトル
	 * @param msg メッセージ
	 * @param buttons ボタンの文言
	 * @param target DialogButton
	 * @return true:表示成功 false:表示失敗
	 */
	public final boolean showDialogConfirm(
			String title, String msg, String[] buttons, DialogButtonHandler target) {
		return showDialog(title, msg, null, null, buttons, target);
	}
	
	/**
	 * ファイルデータのコピー
	 * @param from コピー元
	 * @param to   コピー先(先頭に@を付けたパス)
	 * @throws GException
	 */
	public static void copyFile(String from, String to) throws GException {
		// Only paths prefixed with "@" are written, and the "@" is stripped before the file is
		// opened.
		if (!to.startsWith("@")) { throw new GException("Cannot write relative path <" + to + ">"); }
		
		InputStream is = null;
		OutputStream os = null;
		
		try {
			is = GFactory.loadInputStream(from);
			os = new FileOutputStream(to.substring(1));

			int len = 0;
			byte[] buf = new byte[1024];
			// Copies in 1024-byte blocks until read returns zero or end of stream.
			while (true) {
				len = is.read(buf);
				if (len <= 0) { break; }
				os.write(buf, 0, len);
			}

			is.close();
			os.close();

		} catch (Exception e) {
			if (is != null) { try { is.close(); } catch (Exception dummy) {} }
			if (os != null) { try { os.close(); } catch (Exception dummy) {} }
			throw new GException("Cannot copy <" + from + "> to <" + to + ">");
		}
	}
	
	/**
	 * フォルダを中身ごと削除する
	 * @param path 削除するフォルダ(先頭に@を付けたパス)
	 * @throws GException
	 */
	public static void deleteFolder(String path) throws GException {
		if (!path.startsWith("@")) { throw new GException("Cannot delete relative path <" + path + ">"); }
		
		File f = new File(path.substring(1));
		
		// Recurses into subfolders first, because a directory must be empty before it can be
		// deleted.
		if (f != null && f.exists() && f.isDirectory()) {
			File[] files = f.listFiles();
			if (files == null) throw new GException("Cannot list directory <" + getFileName(f) + ">");
			for (int i=0; i<files.length; i++) {
				if (files[i].isDirectory()) {
					// The "@" is put back so that the recursive call passes the prefix check.
					deleteFolder("@" + files[i].getAbsolutePath());
				} else if (!files[i].delete()) {
					throw new GException("Cannot delete file <" + getFileName(files[i]) + ">");
				}
			}
		}
		// Also runs when the path is not a directory, so a plain file is deleted too.
		if (!f.delete()) {
			throw new GException("Cannot delete directory <" + getFileName(f) + ">");
		}
	}
	
	private static String getFileName(File f) {
		return (f != null)? f.getAbsolutePath(): "null";
	}
	 
	
	
	/**
	 * ファイル選択ダイアログ
	 */
	public abstract boolean showDialogFileChooser(
			String title, int file_type, DialogButtonHandler target);
	
	
	/**
	 * プライベートディレクトリの取得
	 */
	public abstract File getDirPrivate();

	/**
	 * 外部ストレージへのアクセス
	 */
	public abstract File getDirExternal();
	
	
	/**
	 * ダイアログ実行
	 * @param title タイトル
	 * @param message メッセージ
	 * @param init_value 入力欄の初期値
	 * @param image ダイアログに表示する画像
	 * @param button_titles ボタンの文言
	 * @param target ボタン押下時のハンドラ
	 * @return true:表示成功 false:表示失敗
	 */
	protected abstract boolean showDialog(
			String title, String message, String init_value, GImage image,
			String[] button_titles, DialogButtonHandler target);
}
