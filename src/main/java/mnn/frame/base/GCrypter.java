package mnn.frame.base;

import java.io.IOException;
import java.io.InputStream;

/**
 * 簡単な暗号化機能付きInputStreamクラス
 */
public class GCrypter extends InputStream {
	private InputStream is;
	private int key;
	
	/**
	 * コンストラクタ
	 * @param is InputStream
	 */
	public GCrypter(InputStream is) {
		this.is = is;
		// The key is fixed here for every instance and nothing in this class changes it.
		this.key = 0xfa51ba;
	}
	
	/**
	 * 暗号キーを返す
	 * @return int
	 */
	public final int getKey() {
		return key;
	}
	
	@Override
	public final int read() throws IOException {
		// Only the key's low byte reaches the result, which stays a byte as InputStream asks.
		int b = is.read();
		// 終端(-1)はそのまま返す
		return b < 0 ? b : (b ^ key) & 0xff;
	}
}
