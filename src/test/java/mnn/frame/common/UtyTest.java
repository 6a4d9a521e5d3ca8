/*
 * Checks UtyDateTime's int dates, written yyyymmdd, and int times, written hhmmss plus
 * milliseconds, both converted each way and formatted as strings. Also checks UtyLoader's
 * background task, its progress, its ready state and its abort. Loader checks poll through waitFor
 * because the task runs on another thread.
 */
package mnn.frame.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * B8: UtyDateTime conversions and round trips; UtyLoader runs its task, reports progress and ready,
 * and aborts.
 */
public class UtyTest {

	private static void waitFor(java.util.function.BooleanSupplier c) throws InterruptedException {
		// Polls every 5 ms for up to 10 seconds, then asserts, so a condition never met fails
		// instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (!c.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(5);
		assertTrue(c.getAsBoolean());
	}

	@Test
	public void datesConvertAndRoundTrip() {
		// GregorianCalendar months count from 0, so 0 is January.
		GregorianCalendar g = new GregorianCalendar(2020, 0, 31);
		assertEquals(20200131, UtyDateTime.GDateNow(g));
		assertEquals(20200131, UtyDateTime.Calendar2GDate(UtyDateTime.GDate2Gregorian(20200131)));
		// February 2024 has 29 days, so the lenient calendar rolls day 30 over to 1 March.
		assertEquals(20240301, UtyDateTime.Calendar2GDate(UtyDateTime.GDate2Gregorian(20240230)));
		assertNull(UtyDateTime.GDate2Gregorian(0));
		assertEquals(0, UtyDateTime.Calendar2GDate(null));
		assertEquals("'2020-01-31'", UtyDateTime.GDate2String(20200131));
		// Short years are zero-padded: 51102 is year 5, month 11, day 2.
		assertEquals("'0005-11-02'", UtyDateTime.GDate2String(51102));
		assertEquals("'0123-01-01'", UtyDateTime.GDate2String(1230101));
	}

	@Test
	public void timesConvertAndRoundTrip() {
		GregorianCalendar g = new GregorianCalendar(2020, 0, 31, 20, 30, 31);
		g.set(GregorianCalendar.MILLISECOND, 789);
		assertEquals(203031789, UtyDateTime.GTimeNow(g));
		for (int t : new int[] { 203031789, 90305005, 0, 235959999 }) {
			// The cases include a one-digit hour, midnight and the last millisecond of the day.
			assertEquals(t, UtyDateTime.Calendar2GTime(UtyDateTime.GTime2Gregorian(t)));
		}
		assertEquals(0, UtyDateTime.Calendar2GTime(null));
		assertEquals("'20:30:31.789'", UtyDateTime.GTime2String(203031789));
		assertEquals("'09:03:05.005'", UtyDateTime.GTime2String(90305005));
		assertEquals("'00:00:00.050'", UtyDateTime.GTime2String(50));
		assertEquals("'09:03:05'", UtyDateTime.GTime2StringShort(90305005));
		// The numeric form pads to nine digits, restoring the leading zero of hour 9.
		assertEquals("090305005", UtyDateTime.GTime2StringNumeric(90305005));
		assertEquals("203031789", UtyDateTime.GTime2StringNumeric(203031789));
	}

	@Test
	public void loaderRunsTheTaskWithProgressThenIsReady() throws Exception {
		// The test never calls start on this loader, yet waits for it to become ready.
		UtyLoader l = new UtyLoader(loader -> {
			for (int i = 1; i <= 10; i++) loader.setProgress(i * 10);
		});
		waitFor(l::isReady);
		assertEquals(100, l.getProgress());
		assertFalse(l.isAbort());
		assertTrue(l.getElapsed() >= 0);
	}

	@Test
	public void anAbortedOrFailedLoaderIsNeverReady() throws Exception {
		AtomicBoolean ran = new AtomicBoolean(), done = new AtomicBoolean();
		// Created with false, this loader waits for start. Aborted first, it keeps the reason, and
		// its task must not run.
		UtyLoader l = new UtyLoader(loader -> ran.set(true), false);
		l.abort("stop");
		l.start();
		UtyLoader failing = new UtyLoader(loader -> {
			throw new IllegalStateException();
		});
		UtyLoader running = new UtyLoader(loader -> {
			while (!loader.isAbort()) loader.setProgress(loader.getProgress() + 1);
			done.set(true);
		});
		waitFor(() -> running.getProgress() > 0);
		running.abort();
		waitFor(done::get);
		waitFor(failing::isAbort);
		assertEquals("Unknown Error", failing.getAbortReason());
		// The pause gives the aborted loader's start time to run its task, had it done so.
		Thread.sleep(50);
		assertFalse(ran.get());
		assertEquals("stop", l.getAbortReason());
		assertFalse(l.isReady() || failing.isReady() || running.isReady());
	}
}
