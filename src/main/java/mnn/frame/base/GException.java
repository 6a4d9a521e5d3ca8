package mnn.frame.base;

/**
 * 独自例外クラス
 */
public class GException extends RuntimeException {
	/**
	 * Unchecked exception, so callers are not forced to declare or catch it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * @param reason 理由(ログ用メッセージ)
	 */
	public GException(String reason) {
		super(reason);
	}
}
