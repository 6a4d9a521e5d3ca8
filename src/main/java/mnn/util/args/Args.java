package mnn.util.args;

/**
 * 文字列引数解析ユーティリティクラス.
 *
 */
public class Args {
	/**
	 * 引数文字列チェック. 通常の引数配列表記.
	 * <pre>
	 * <code>
	 *  public static void main(String[] args){
	 *   :
	 *  }
	 * </code>
	 * </pre>
	 * @param argv 引数配列
	 * @param arg 文字列引数
	 * @return 文字列引数が配列になければ<code>false</code><BR>
	 *         文字ストリングが最後の場合も<code>false</code>
	 * @see #findArg(String[], String, String)
	 */
	public static boolean isArg(String argv[], String arg){
		for(int i=0;i<argv.length;i++){
			// A flag that is the last element counts as absent, because there is no value after it
			// to read.
			if(argv[i].compareTo(arg)==0){
				// 最後の場合は param 指定がないので エラー
				if( i == (argv.length-1)) return false;
				return true;
			}
		}
		// Returns false when argv is empty or the flag never appears. A null argv or null element
		// throws.
		return false;
	}
	
	/**
	 * 引数文字列チェック.<BR>
	 *  通常の引数配列表記.<BR>
	 * <pre>
	 * <code>
	 *  public static void main(String[] args){
	 *   :
	 *  }
	 * </code>
	 * </pre>
	 * @param argv 引数配列
	 * @param arg 文字列引数
	 * @param def_val 文字列引数が配列になければこの値を返す
	 * @return 文字列引数が配列になければ<code>def_val</code><BR>
	 *         文字列引数が最後の場合も<code>def_val</code>
	 *         文字列引数の次の文字列
	 * @see #isArg(String[], String)
	 */
	public static String findArg(String argv[], String arg, String def_val){
		for(int i=0;i<argv.length;i++){
			if(argv[i].compareTo(arg)==0){
				// 最後の場合は param 指定がないので エラー
				if( i == (argv.length-1)) break;
				// Only the first match is used; a later duplicate of the same flag is ignored.
				return argv[i+1];
			}
		}
		// A flag given as the last element falls through to def_val, the same as when it is
		// missing.
		return def_val;
	}

	private Args(){}

}
