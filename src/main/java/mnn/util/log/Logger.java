package mnn.util.log;

/**
 *   ログ出力クラスをインタフェース化<br>
 * ログ出力処理に対する lock/unlock を設けること。<br>
 * 
 */
public interface Logger {

    /**
     * 指定されたログを write に向けて出力する。<br>
     * 同期を考慮すること。(Log.EmitDump で lock(),unlock())<br>
     * 
     * @param msg 出力文字列
     */
    public void emit(String msg);

    /**
     * Logger の 指定された ロックを行う。<br>
     */
    public void lock();

    /**
     * Logger の 指定された ロックを解除を行う。<br>
     */
    public void unlock();

}
