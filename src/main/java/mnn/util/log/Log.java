package mnn.util.log;

import java.util.GregorianCalendar;
import java.util.Map;

import mnn.util.log.logger.stdout.LoggerStdOut;

/**
 * ログ出力クラス.<br>
 * 実行時での LogLevel は 整数値で指定するものとする.<br> 出力先
 * Logger を使用する.<br>
 * 
 * <pre>
 * <code>
 * //--------------------------
 * // Log レベル表
 * //--------------------------
 * public static final int LogLevel_Error   = 0;
 * public static final int LogLevel_Warning = 1;
 * public static final int LogLevel_Info    = 2;
 * public static final int LogLevel_Event   = 3;
 * public static final int LogLevel_Trace   = 4;
 * public static final int LogLevel_Data    = 5;
 * public static final int LogLevel_Func    = 6;
 * public static final int LogLevel_Dump    = 7;
 * public static final int LogLevel_Debug   = 8;
 * 
 * private static final String LevelStr[] = {
 *     "ERR", 
 *     "WRN", 
 *     "INF", 
 *     "EVT", 
 *     "TRC", 
 *     "DAT", 
 *     "FZN", 
 *     "DMP", 
 *     "DEB"
 * };
 * </code>
 * </pre>
 * 
 */
public class Log {

    /** エラーレベル.(0) */
    public static final int LogLevel_Error = 0;
    
    /** 注意レベル(1) */
    public static final int LogLevel_Warning = 1;
    
    /** 情報レベル(2) */
    public static final int LogLevel_Info = 2;
    
    /** イベントレベル(3) */
    public static final int LogLevel_Event = 3;
    
    /** トレースレベル(4) */
    public static final int LogLevel_Trace = 4;
    
    /** データレベル(5) */
    public static final int LogLevel_Data = 5;
    
    /** 関数内容レベル(6) */
    public static final int LogLevel_Func = 6;
    
    /** ダンプレベル(7) */
    public static final int LogLevel_Dump = 7;
    
    /** デバッグレベル(8) */
    public static final int LogLevel_Debug = 8;

    private static Logger m_defaultLogger = new LoggerStdOut(System.out);
    private static int m_defaultRunTimeLevel = LogLevel_Event;
    private static final String[] LevelStr = { "ERR", "WRN", "INF", "EVT",
            "TRC", "DAT", "FZN", "DMP", "DEB" };

    /**
     * Each instance copies the static default level once at construction, so a later
     * setDefaultRunTimeLevel affects only Log objects created after it.
     */
    private int RunTimeLevel = m_defaultRunTimeLevel;
    private String TraceId = ":";
    private Logger m_logger;

    /** コンストラクタ */
    public Log() {
        try {
            // The logger is taken from the static default at construction; a later
            // setDefaultLogger does not redirect existing instances.
            m_logger = m_defaultLogger;
        } catch (Exception e) {
        }
    }

    /**
     * コンストラクタ
     * 
     * @param lev レベル
     * @param moduleId モジュールID
     * @param traceId トレースID
     */
    public Log(int lev, String moduleId, String traceId) {
        try {
            m_logger = m_defaultLogger;
            // SetTraceId replaces TraceId entirely, so it runs before the module ID is attached.
            SetRunTimeLevel(lev);
            SetTraceId(traceId);
            setModuleId(moduleId);
        } catch (Exception e) {
        }
    }

    /**
     * コンストラクタ
     * 
     * @param log ログオブジェクト
     */
    public Log(Log log) {
        try {
            // Shares the same Logger object as the source, so both instances use the same lock and
            // output.
            m_logger = log.m_logger;
            TraceId = log.TraceId;
            RunTimeLevel = log.GetRunTimeLevel();
        } catch (Exception e) {
        }
    }

    /**
     * コンストラクタ
     * 
     * @param log ログオブジェクト
     * @param NewRunTimeLevel 新ログレベル
     */
    public Log(Log log, int NewRunTimeLevel) {
        try {
            m_logger = log.m_logger;
            TraceId = log.TraceId;
            RunTimeLevel = NewRunTimeLevel;
        } catch (Exception e) {
        }
    }

    /**
     * コンストラクタ
     * 
     * @param l ログPrinter
     */
    public Log(Logger l) {
        try {
            m_logger = l;
        } catch (Exception e) {
        }
    }

    /**
     * 任意の byte[] をダンプ出力する。<BR>
     * 指定したレベルが有効な場合にのみ output します。
     * 
     * @param level ログレベル
     * @param bytes byte配列
     * @param len ログ出力サイズ
     * 
     */
    final public void EmitDump(int level, byte[] bytes, int len) {

        // The level is clamped to the LevelStr range before the check, so a negative level always
        // passes the level test.
        if (level < 0)
            level = 0;
        if (level >= LevelStr.length)
            level = LevelStr.length - 1;
        if (level <= RunTimeLevel) {

            // The header and the dump body are emitted under one lock so other threads cannot
            // interleave lines. The nested EmitDump locks again, so the Logger must allow
            // re-entrant locking.
            m_logger.lock();

            Emit(level, "DUMP" + " [" + len + "]");
            EmitDump(bytes, len);

            m_logger.unlock();

        }
    }

    /**
     * 任意の byte[] をダンプ出力する。<BR>
     * ヘッダはダンプレベルで出力します。
     * 
     * @param bytes byte配列
     * 
     */
    final public void EmitDump(byte[] bytes) {
        // Header and body are written only when the Dump level is on, like the leveled overload.
        if (LogLevel_Dump <= RunTimeLevel) {
            m_logger.lock();
            Emit(LogLevel_Dump, "DUMP" + " [" + bytes.length + "]");
            EmitDump(bytes, bytes.length);
            m_logger.unlock();
        }
    }

    final public void EmitDump(byte[] bytes, int len) {
        int        i, j;
        String     s, s1;

        m_logger.lock();
        // Each row covers 16 bytes. With len 20 there are two rows: offsets 0000 and 0010.
        for (i = 0; i < len; i += 16) {
            // 先頭アドレス 出力
            s = "";
            // Pads the offset to 4 hex digits. Offset 0x1A0 gives "0001A0", and the last four
            // characters are "01A0". Offsets above 0xFFFF show only their low four digits.
            s1 = "000" + Integer.toHexString(i).toUpperCase();
            s += s1.substring(s1.length() - 4, s1.length()) + " ";

            // 中間HEX 出力
            for (j = 0; j < 16; j++)
                if ((i + j) < len) {
                    // The mask turns a signed byte into 0..255, so byte -1 prints as "FF" instead
                    // of "FFFFFFFF".
                    s1 = Integer.toHexString(0x000000ff & bytes[i + j]).toUpperCase();
                    if (s1.length() == 1)
                        s += ("0" + s1) + " ";
                    else
                        s += s1 + " ";
                } else {
                    // A short final row is padded to full width so the text column still lines up.
                    s += "   ";
                }

            s += "  ";

            // 末尾TXT 出力
            for (j = 0; j < 16; j++)
                if ((i + j) < len) {
                    // The text column shows letters and digits only; spaces, punctuation and
                    // control bytes appear as '.'.
                    char c = (char) bytes[i + j];
                    s += (Character.isLetterOrDigit(c) ? c : '.');
                }

            // Rows are separated by newlines; the final newline comes from the emit after the
            // loop.
            String space = (i + 16 < len ? "\n" : "");
            m_logger.emit(s + space);
        }
        m_logger.emit("\n");
        m_logger.unlock();
    }

    /**
     * ログ文字列出力に newline 文字を付加して出力します。
     * 
     * @param msg ログデータ
     */
    final public void Emit(String msg) {
        m_logger.emit(msg + "\n");
    }

    /**
     * ログ文字列出力に newline 文字を付加して出力します。<br>
     * 指定したレベルが有効な場合にのみ出力します。<br>
     * 
     * @param level ログレベル
     * @param msg ログデータ
     */
    final public void Emit(int level, String msg) {
        // The level is tested before clamping, so a level above the max is dropped while a
        // negative one is printed as ERR.
        if (level <= RunTimeLevel) {
            if (level < 0)
                level = 0;
            if (level >= LevelStr.length)
                level = LevelStr.length - 1;

            // Format: [date time]:LEVEL:thread + TraceId + msg. TraceId supplies the separators,
            // for example ":{abc}:mod:".
            m_logger.emit(getNow() + ":" + LevelStr[level] + ":"
                    + Thread.currentThread().getName() + TraceId + msg + "\n");
        }
    }

    /**
     * Produces "[yyyy-mm-dd hh:mm:ss.mmm]" in local time, for example [2024-03-05 09:07:03.045].
     */
    private static final String getNow() {
        GregorianCalendar gc = new GregorianCalendar();
        StringBuffer sb = new StringBuffer(28);

        // [yyyy-mm-dd hh:mm:ss.mmm]
        sb.append('[');
        {
            int dd = gc.get(GregorianCalendar.DAY_OF_MONTH);
            int mm = gc.get(GregorianCalendar.MONTH) + 1;
            int yy = gc.get(GregorianCalendar.YEAR);
            sb.append(yy);
            sb.append('-');
            if (mm < 10)
                sb.append('0');
            sb.append(mm);
            sb.append('-');
            if (dd < 10)
                sb.append('0');
            sb.append(dd);
            sb.append(' ');
        }
        {
            int HH = gc.get(GregorianCalendar.HOUR_OF_DAY);
            int MM = gc.get(GregorianCalendar.MINUTE);
            int SS = gc.get(GregorianCalendar.SECOND);
            int mmm = gc.get(GregorianCalendar.MILLISECOND);

            if (HH < 10)
                sb.append('0');
            sb.append(HH);
            sb.append(':');
            if (MM < 10)
                sb.append('0');
            sb.append(MM);
            sb.append(':');
            if (SS < 10)
                sb.append('0');
            sb.append(SS);
            sb.append('.');
            // Milliseconds are zero-padded to three digits: 5 gives "005" and 45 gives "045".
            if (mmm < 10)
                sb.append('0');
            if (mmm < 100)
                sb.append('0');
            sb.append(mmm);
        }
        sb.append(']');

        return sb.toString();
    }

    /**
     * 例外を 印字する.<br>
     * 指定したレベルが有効な場合にのみ出力します。<br>
     * 
     * @param level ログレベル
     * @param msg 印字文字列
     * @param e Throwable例外
     * 
     */
    public void EmitException(int level, String msg, Throwable e) {
        String trace_msg = "EXCEPTION: " + msg + "\n";

        // エラーレベル出力
        trace_msg += e.toString();

        // スタックトレース出力
        StackTraceElement elems[] = e.getStackTrace();
        int i = 0;
        for (i = 0; i < elems.length; i++)
            trace_msg += "\n    * " + elems[i].toString();

        // 原因例外のスタックトレース出力
        Throwable cause = e.getCause();
        // Stops after 11 causes. This also ends a cyclic cause chain that would otherwise loop
        // forever.
        int maxdepth = 10;
        int depth = 0;
        while (cause != null) {
            trace_msg += "\n    > " + cause.toString();

            // スタックトレース出力
            elems = cause.getStackTrace();
            for (i = 0; i < elems.length; i++)
                trace_msg += "\n    * " + elems[i].toString();

            // 次の原因例外
            cause = cause.getCause();
            depth++;

            if (depth > maxdepth)
                break;
        }

        // 出力
        Emit(level, trace_msg);
    }

    /**
     * スタックトレースを出力.<br>
     * 指定したレベルが有効な場合にのみ出力します。<br>
     * 
     * @param level ログレベル
     * @param msg 印字文字列
     */
    public void EmitStackTrace(int level, String msg) {
        Emit(level, msg + getStackTrace());
    }

    /**
     * 現在走っているすべてのスレッドのスタックを出力.<br>
     * 指定したレベルが有効な場合にのみ出力します。<br>
     * <P>
     * 取得できなかった場合、内部でreturnしてエラーは返しません。
     * 
     * @param level ログレベル
     * @param msg 印字文字列
     */
    public void EmitStackTracesForAllThreads(int level, String msg) {

        try {

            // Any failure while collecting the stacks is swallowed, and nothing is logged.
            Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
            int total = map.size();
            int idx = 0;
            String out = "\n";
            out += "----------------------------------------------------";
            out += "\n";

            for (Map.Entry<Thread, StackTraceElement[]> e : map.entrySet()) {
                Thread t = e.getKey();
                StackTraceElement stes[] = e.getValue();
                String prefix = "DumpThread [" + t.getName() + "]";

                out += prefix
                        + " Active Thread [" + (String.format("%02d/%02d", ++idx, total))
                        + "] at " + getNow() + "\n";
                for (int i = 0; i < stes.length; i++)
                    out += prefix + " : [" + (i) + "] : "
                            + stes[i].toString() + "\n";
            }
            out += "----------------------------------------------------";

            Emit(level, msg + out);

        } catch (Exception e) {
            return;
        }
    }

    /**
     * ログ文字列出力にそのまま出力します。<br>
     * 
     * @param msg ログデータ
     */
    final public void Write(String msg) {
        m_logger.emit(msg);
    }

    /**
     * 現在に使用している LoggerPrinter を取得。<br>
     * 
     * @return ログ出力LoggerPrinter
     */
    public Logger GetLogger() {
        return m_logger;
    }

    /**
     * ログレベルを取得.<br>
     * 
     * @return ログレベル
     */
    final public int GetRunTimeLevel() {
        return RunTimeLevel;
    }

    /**
     * 内部 TraceID を取得.<br>
     * 
     * @return トレースID
     */
    public String GetTraceId() {
        // Returns only the part in braces from ":{TRACEID}:...", or "" when no trace ID is set.
        if (TraceId.startsWith(":{")) {
            int pos = TraceId.indexOf("}:");
            if (pos >= 0) {
                return TraceId.substring(2, pos);
            }
        }
        return "";
    }

    /**
     * 内部TraceIDからモジュールIDを取得.<br>
     * <P>
     * ":{[TRACEID]}:[MODULEID]:"
     * </P>
     * 
     * @return モジュールID
     */
    public String GetModuleId() {
        String module;
        // With no "}:" present, the whole TraceId is treated as the module part. An unset ":"
        // gives "" after stripping.
        int pos = TraceId.indexOf("}:");
        if (pos >= 0)
            module = TraceId.substring(pos + 2);
        else
            module = TraceId;
        if (module.length() != 0) {
            // Strips only one leading and one trailing colon, so "a:b" survives as a path of
            // modules.
            if (module.startsWith(":"))
                module = module.substring(1);
            if (module.endsWith(":"))
                module = module.substring(0, module.length() - 1);
        }
        return module;
    }

    /**
     * ログレベルを設定.<br>
     * 
     * @param newRunTimeLevel ログレベル
     */
    public void SetRunTimeLevel(int newRunTimeLevel) {
        RunTimeLevel = newRunTimeLevel;
    }

    /**
     * TraceIdを内部TraceIdにセット.<br>
     * <P>
     * ":{TRACEID}:"
     * </P>
     * 
     * @param traceid トレースID
     */
    public void SetTraceId(String traceid) {
        if ((traceid == null) || (traceid.length() == 0)) {
            TraceId = ":";
        } else
            TraceId = ":{" + traceid + "}:";
    }

    /**
     * モジュールIDを内部TraceIdにセット.<br>
     * モジュール名は、":" 文字列で区切られる。
     * <P>
     * ":{TRACEID}:MODULEID1:MODULEID2:MODULEID3:"
     * </P>
     * 
     * @param module モジュールID
     */
    public void setModuleId(String module) {
        // An empty module leaves TraceId unchanged; a null module throws.
        if (module.length() != 0) {

            // 先頭と末尾の":"を取り除く.
            if (module.startsWith(":"))
                module = module.substring(1);
            if (module.endsWith(":"))
                module = module.substring(0, module.length() - 1);

            // TraceIDと組み合わせる
            String tid = GetTraceId();
            if ((tid == null) || (tid.equals(""))) {
                TraceId = ":" + module + ":";
            } else {
                // The existing trace ID is kept and the module is re-attached after it.
                TraceId = ":{" + GetTraceId() + "}:" + module + ":";
            }
        }
    }

    /**
     * モジュールIDを内部TraceIdにSubModuleNameを追加した状態にセット.<br>
     * SubModuleName は ":" で区切って追加される.
     * 
     * @param SubModuleName : String
     */
    public void setModuleIdAppend(String SubModuleName) {
        // When no module is set yet, this yields ":Sub", whose leading colon setModuleId strips.
        setModuleId(GetModuleId() + ":" + SubModuleName);
    }

    /**
     * 指定したレベルが有効かを判定.<br>
     * (ログレベルの 判定)<br>
     * 
     * @param level 指定したレベル
     * @return 有効の場合には<code>true</code>
     */
    final public boolean isOn(int level) {
        return (level <= RunTimeLevel);
    }

    /**
     * 通常のスタックトレース(途中)の出力。<br>
     * "EXCEPTION: "などは出力されない。<br>
     **/
    public String getStackTrace() {
        // スタックトレース出力
        Throwable e = new Throwable();
        StackTraceElement elems[] = e.getStackTrace();
        String trace_msg = "";
        // Starts at 1 to skip this method's own frame.
        for (int i = 1; i < elems.length; i++)
            trace_msg += "\n    * " + elems[i].toString();
        return trace_msg;
    }

    /**
     * スタックトレース出力。<br>
     * "EXCEPTION: "などは出力されない。<br>
     */
    public static String getStackTrace(Throwable e) {
        // スタックトレース出力
        StackTraceElement elems[] = e.getStackTrace();
        String trace_msg = "";
        for (int i = 0; i < elems.length; i++)
            trace_msg += "\n    * " + elems[i].toString();
        return trace_msg;
    }

    public static String getEmitHeader() {
        return getNow() + ":" + Thread.currentThread().getName() + ":";
    }

    public static String getEmitHeader(int level) {
        // Not clamped: a level outside 0..8 throws ArrayIndexOutOfBoundsException.
        return getNow() + ":" + LevelStr[level] + ":"
                + Thread.currentThread().getName() + ":";
    }

    /**
     * Same layout as EmitDump, but returned as a string without the final trailing newline and
     * without locking.
     */
    public static String getEmitDump(byte[] bytes, int len) {
        int        i, j;
        String     s, s1;
        StringBuffer out = new StringBuffer(128);

        for (i = 0; i < len; i += 16) {
            // 先頭アドレス 出力
            s = "";
            s1 = "000" + Integer.toHexString(i).toUpperCase();
            s += s1.substring(s1.length() - 4, s1.length()) + " ";

            // 中間HEX 出力
            for (j = 0; j < 16; j++)
                if ((i + j) < len) {
                    s1 = Integer.toHexString(0x000000ff & bytes[i + j]).toUpperCase();
                    if (s1.length() == 1)
                        s += ("0" + s1) + " ";
                    else
                        s += s1 + " ";
                } else {
                    s += "   ";
                }

            s += "  ";

            // 末尾TXT 出力
            for (j = 0; j < 16; j++)
                if ((i + j) < len) {
                    char c = (char) bytes[i + j];
                    s += (Character.isLetterOrDigit(c) ? c : '.');
                }

            String space = (i + 16 < len ? "\n" : "");
            out.append(s + space);
        }
        return out.toString();
    }

    /**
     * 現在の Default ログレベルを取得。<br>
     * 
     * @return ログレベル
     */
    public static int getDefaultRunTimeLevel() {
        return m_defaultRunTimeLevel;
    }

    /**
     * Default ログレベルに設定。<br>
     * 
     * @param runTimeLevel ログレベル
     */
    public static void setDefaultRunTimeLevel(int runTimeLevel) {
        m_defaultRunTimeLevel = runTimeLevel;
    }

    /**
     * Default ログ出力Loggerを設定。<br>
     * 
     * @param logger ログ出力Logger
     */
    public static void setDefaultLogger(Logger logger) {
        m_defaultLogger = logger;
    }

    /**
     * Logレベルから ログ文字列に変換。<br>
     * 
     * @param lev ログレベル
     * @return ログ文字列の文字列
     */
    public static String convertLogLevel2String(int lev) {
        if (lev < 0)
            lev = 0;
        if (lev >= LevelStr.length)
            lev = LevelStr.length - 1;
        return LevelStr[lev];
    }

    /**
     * ログレベル文字列からログレベルに変換。<br>
     * 該当しない場合は、-1が返る
     * 
     * @param lev ログレベルの文字列
     * @return ログレベル
     */
    public static int convertString2LogLevel(String lev) {
        // The match is exact and case-sensitive. A null argument is never matched and gives -1.
        for (int i = 0; i < LevelStr.length; i++)
            if (LevelStr[i].equals(lev))
                return i;
        return -1;
    }

}
