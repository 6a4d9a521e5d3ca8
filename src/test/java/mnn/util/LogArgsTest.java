/*
 * Checks Log's line format, level filtering, copies, process-wide defaults, exception and
 * stack-trace output and hex dumps, and Args' flag lookups. Most checks capture output through an
 * in-memory Logger whose emit appends to a buffer. take() reads that buffer and clears it, so each
 * assertion sees only the lines written since the previous take().
 */
package mnn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;

import mnn.util.args.Args;
import mnn.util.log.Log;
import mnn.util.log.Logger;
import mnn.util.log.logger.stdout.LoggerStdOut;

/**
 * B8: Log (levels, loggers, trace and module ids, exceptions, stack traces, dumps) and Args.
 */
public class LogArgsTest {
	private final StringBuilder out = new StringBuilder();
	/**
	 * Output goes to the buffer; lock and unlock do nothing, since each test writes from a single
	 * thread.
	 */
	private final Logger logger = new Logger() {
		public void emit(String msg) {
			LogArgsTest.this.out.append(msg);
		}

		public void lock() {
		}

		public void unlock() {
		}
	};

	private String take() {
		String s = this.out.toString();
		this.out.setLength(0);
		return s;
	}

	@Test
	public void levelsFilterAndLinesCarryTimeLevelThreadAndIds() {
		Log log = new Log(this.logger);
		log.SetRunTimeLevel(Log.LogLevel_Info);
		log.Emit(Log.LogLevel_Info, "a");
		log.Emit(Log.LogLevel_Event, "b");
		log.Emit(-1, "c");
		// Each line is "[date time.millis]:LVL:thread:message" and a newline; the Event line is
		// filtered out, and level -1 still prints, labelled ERR.
		assertTrue(take().matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\]:INF:" + Thread.currentThread().getName()
				+ ":a\n\\[[^]]*\\]:ERR:[^:]*:c\n"));
		// At Info, level 2 is on and level 3 is off.
		assertTrue(log.isOn(2) && !log.isOn(3));

		log.SetRunTimeLevel(Log.LogLevel_Debug);
		log.SetTraceId("t1");
		// Colons around the module id are dropped, and setModuleIdAppend joins the extra part with
		// a colon, giving "mod:sub".
		log.setModuleId(":mod:");
		log.setModuleIdAppend("sub");
		assertEquals("t1", log.GetTraceId());
		assertEquals("mod:sub", log.GetModuleId());
		log.Emit(8, "d");
		log.Emit(9, "e");
		log.Write("w");
		// The trace id is printed in braces before the module id; level 9 is above Debug (8) and
		// is dropped, and Write prints raw text with no prefix or newline.
		assertTrue(take().matches("\\[[^]]*\\]:DEB:[^:]*:\\{t1\\}:mod:sub:d\nw"));

		Log copy = new Log(log, Log.LogLevel_Error);
		copy.Emit(1, "f");
		// The copy keeps its own Error level, under which level 1 is dropped.
		assertEquals("", take());
		assertEquals("t1", new Log(log).GetTraceId());
		// A plain copy keeps the trace id and the Debug level, which is 8.
		assertEquals(8, new Log(log).GetRunTimeLevel());

		assertEquals("ERR", Log.convertLogLevel2String(-3));
		// Levels below the known range read as ERR, and levels above it as DEB.
		assertEquals("DEB", Log.convertLogLevel2String(42));
		assertEquals(Log.LogLevel_Dump, Log.convertString2LogLevel("DMP"));
		// Level names match only in upper case; an unknown name gives -1.
		assertEquals(-1, Log.convertString2LogLevel("dmp"));
	}

	@Test
	public void constructorKeepsLevelModuleAndTraceIds() {
		Log log = new Log(Log.LogLevel_Warning, "mod", "t1");
		assertEquals(Log.LogLevel_Warning, log.GetRunTimeLevel());
		assertEquals("t1", log.GetTraceId());
		assertEquals("mod", log.GetModuleId());
		// An empty trace id leaves the module id unchanged.
		assertEquals("mod", new Log(Log.LogLevel_Warning, "mod", "").GetModuleId());
	}

	@Test
	public void defaultsApplyToLogsCreatedAfterThem() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int level = Log.getDefaultRunTimeLevel();
		Log before = new Log();
		Logger old = before.GetLogger();
		// The default logger and level are global, so they are restored in finally, before other
		// tests run.
		try {
			Log.setDefaultLogger(new LoggerStdOut(new PrintStream(bytes, true)));
			Log.setDefaultRunTimeLevel(Log.LogLevel_Error);
			Log after = new Log();
			// Under the Error default, level 0 prints (as ERR) and level 1 is dropped.
			after.Emit(0, "x");
			after.Emit(1, "y");
			// A Log created earlier keeps the default level and logger it was built with.
			assertEquals(level, before.GetRunTimeLevel());
			assertTrue(after.GetLogger() != old && before.GetLogger() == old);
		} finally {
			Log.setDefaultLogger(old);
			Log.setDefaultRunTimeLevel(level);
		}
		assertTrue(bytes.toString().matches("\\[[^]]*\\]:ERR:[^:]*:x\n"));
	}

	@Test
	public void exceptionsAndStackTracesListTheirFramesAndCauses() {
		Log log = new Log(this.logger);
		log.EmitException(1, "boom", new IOException("x", new IllegalStateException("y")));
		String s = take();
		// Level 1 prints as WRN, then the message, the exception class and text, and each frame on
		// a line starting with "    * ".
		assertTrue(s, s.contains(":WRN:") && s.contains("EXCEPTION: boom\njava.io.IOException: x\n    * mnn.util.LogArgsTest."));
		// Causes follow, each on a line starting with "    > ".
		assertTrue(s, s.contains("\n    > java.lang.IllegalStateException: y\n    * "));

		Exception a = new Exception("a"), b = new Exception("b", a);
		a.initCause(b);
		log.EmitException(0, "loop", a);
		// a and b cause each other, and the output stops at eleven cause lines instead of looping.
		assertEquals(11, take().split("\n    > ").length - 1);

		log.EmitStackTrace(2, "here");
		// The frames listed include this test method.
		assertTrue(take().contains("\n    * mnn.util.LogArgsTest.exceptionsAndStackTracesListTheirFramesAndCauses"));
		log.EmitStackTracesForAllThreads(2, "all");
		assertTrue(take().contains("DumpThread [" + Thread.currentThread().getName() + "] Active Thread ["));
		log.EmitException(4, "hidden", a);
		// Level 4 is above the level this Log was given, so nothing is written.
		assertEquals("", take());
	}

	@Test
	public void dumpsShowOffsetsHexAndText() {
		// ISO-8859-1 turns each character into one byte, giving 20 bytes including 0xFF.
		byte[] data = "ABCDEFGHIJKLMNOP q-\u00ff".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		String dump = Log.getEmitDump(data, data.length);
		assertEquals("0000 41 42 43 44 45 46 47 48 49 4A 4B 4C 4D 4E 4F 50   ABCDEFGHIJKLMNOP\n"
				+ "0010 20 71 2D FF" + " ".repeat(3 * 12 + 3) + ".q..", dump);
		Log log = new Log(this.logger);
		log.EmitDump(Log.LogLevel_Event, data, data.length);
		String s = take();
		// The dump is preceded by a header giving the byte count in decimal.
		assertTrue(s, s.contains(":EVT:") && s.endsWith("DUMP [20]\n" + dump + "\n"));
		log.EmitDump(Log.LogLevel_Trace, data, data.length);
		assertEquals("", take());
	}

	@Test
	public void argsGiveTheValueAfterAFlag() {
		String[] argv = { "-ip", "A", "-port", "8080", "-ip", "B", "-v" };
		assertTrue(Args.isArg(argv, "-port"));
		// "-v" is the last argument and has no value after it, so it does not count.
		assertFalse(Args.isArg(argv, "-v"));
		assertFalse(Args.isArg(argv, "-x"));
		assertFalse(Args.isArg(new String[0], "-ip"));
		// The first value after the flag wins, so the later "B" is ignored.
		assertEquals("A", Args.findArg(argv, "-ip", "def"));
		assertEquals("8080", Args.findArg(argv, "-port", "def"));
		assertEquals("def", Args.findArg(argv, "-v", "def"));
		// Flags must match exactly, so "A " does not match "A".
		assertEquals("def", Args.findArg(argv, "A ", "def"));
	}
}
