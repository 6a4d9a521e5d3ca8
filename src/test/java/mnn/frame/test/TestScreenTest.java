/*
 * Starts TestScreen through its main, takes the first showing frame as its AwtActivity window, and
 * checks what its AwtPanel draws by painting it on the event thread into fresh images (shot) and
 * sampling pixels exactly or by near-colour counts (count). It then resizes, clicks with a Robot,
 * reads printed and logged text captured in buf, closes the window and waits for the gupdate
 * thread to end; tearDown terminates any AwtActivity left open and restores standard output and
 * the default logger.
 */
package mnn.frame.test;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioSystem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import mnn.frame.awt.AwtActivity;
import mnn.frame.awt.AwtPanel;
import mnn.frame.base.GFactory;
import mnn.util.log.Log;
import mnn.util.log.logger.stdout.LoggerStdOut;

/**
 * B1: TestScreen started by its main in a desktop window: drawing, scaling, a click on the actor,
 * the sound and closing the window.
 */
public class TestScreenTest {
	/**
	 * The real standard output, kept so tearDown can put it back after the test redirects
	 * System.out into buf.
	 */
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

	@After
	public void tearDown() throws Exception {
		for (Frame f : Frame.getFrames()) {
			// Terminated on the event thread and waited for, so a window left open by a failed
			// test is gone before the next test.
			if (f instanceof AwtActivity && f.isDisplayable()) SwingUtilities.invokeAndWait(((AwtActivity)f)::activityTerminate);
		}
		System.setOut(this.out);
		// The logger was built on the redirected stream, so it is rebuilt on the real one too.
		Log.setDefaultLogger(new LoggerStdOut(this.out));
	}

	static void waitFor(String what, BooleanSupplier ok) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!ok.getAsBoolean()) {
			// Fails with the given message once 15 seconds pass without the condition holding; it
			// is tested again every 20 ms.
			assertTrue(what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static BufferedImage shot(AwtPanel p) {
		// ARGB image of the panel's current size; pixels the paint leaves untouched stay 0, fully
		// transparent.
		BufferedImage bi = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_ARGB);
		try {
			SwingUtilities.invokeAndWait(() -> p.paint(bi.createGraphics()));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return bi;
	}

	/** Pixels in x0..x1, y0..y1 within 60 of rgb on each channel. */
	static int count(BufferedImage bi, int x0, int y0, int x1, int y1, int rgb) {
		int n = 0;
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				int c = bi.getRGB(x, y), d = 0;
				// Compares the low three bytes (blue, green, red) and ignores alpha; d is the
				// largest channel gap. E.g. rgb 0xFF0000 against pixel 0xFFE03020 gives gaps 31,
				// 48, 32, so d is 48 and the pixel counts. x1 and y1 are exclusive.
				for (int s = 0; s < 24; s += 8) d = Math.max(d, Math.abs((c >> s & 255) - (rgb >> s & 255)));
				if (d < 60) n++;
			}
		}
		return n;
	}

	static boolean hasAudio() {
		try {
			AudioSystem.getClip().close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static boolean alive(String name) {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.isAlive() && t.getName().equals(name));
	}

	@Test
	public void runsDrawsAnswersAClickAndClosesWithTheWindow() throws Exception {
		// Autoflush makes each printed line reach buf at once; the logger is rebuilt on the new
		// System.out so its lines land there too.
		System.setOut(new PrintStream(this.buf, true));
		Log.setDefaultLogger(new LoggerStdOut(System.out));
		TestScreen.main(new String[0]);
		AwtActivity w = (AwtActivity)java.util.Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).findFirst().get();
		assertEquals("TestScreen", w.getTitle());
		AwtPanel p = (AwtPanel)w.getContentPane().getComponent(0);
		assertEquals(new Dimension(320, 480), p.getSize());
		// the 30x30 grey actor ends its move on the centre, over the cross
		waitFor("actor at the centre", () -> shot(p).getRGB(150, 250) == 0xFF808080);
		BufferedImage bi = shot(p);
		assertEquals("white fill", 0xFFFFFFFF, bi.getRGB(300, 400));
		assertEquals("cross", 0xFF505050, bi.getRGB(160, 400));
		assertEquals("cross", 0xFF505050, bi.getRGB(300, 240));
		assertTrue("red padda right of the centre", count(bi, 176, 225, 240, 256, 0xFF0000) > 20);
		assertTrue("black wrapped text", count(bi, 10, 10, 220, 220, 0x000000) > 200);
		assertTrue("white bar on the actor", count(bi, 147, 226, 173, 231, 0xE0E0E0) > 10);

		// a 240x240 panel shows the screen at half size, 40 pixels in from each side; shot in the
		// same event as the resize, as later paints draw no border into a fresh image
		BufferedImage[] half = new BufferedImage[1];
		SwingUtilities.invokeAndWait(() -> {
			p.setPreferredSize(new Dimension(240, 240));
			w.pack();
			half[0] = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_ARGB);
			p.paint(half[0].createGraphics());
		});
		assertEquals(new Dimension(240, 240), p.getSize());
		bi = half[0];
		// At half scale the 320x480 screen is 160x240, centred in a width of 240, so x 0..39 and
		// 200..239 are black border. (115,125) maps to screen (150,250), the actor, and (190,200)
		// to (300,400), the white fill.
		assertEquals(0xFF000000, bi.getRGB(20, 120));
		assertEquals(0xFF000000, bi.getRGB(220, 120));
		assertEquals(0xFFFFFFFF, bi.getRGB(190, 200));
		assertEquals(0xFF808080, bi.getRGB(115, 125));

		Robot r = new Robot();
		Point o = p.getLocationOnScreen();
		// Panel point (120,120) maps back to screen (160,240), the coordinates the HIT line must
		// report.
		r.mouseMove(o.x + 120, o.y + 120);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor("HIT printed", () -> this.buf.toString().contains("HIT at 160,240"));
		assertFalse(this.buf.toString().contains("cannot read sound"));
		// Without an audio device only the log line for the unplayed sound can be checked.
		if (!hasAudio()) waitFor("silent sound logged", () -> this.buf.toString().contains("sound 1 not played"));

		assertTrue(alive("gupdate"));
		// Dispatched synchronously on the event thread, so the close handling has run before the
		// checks below; the update thread stops on its own and is polled.
		SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		assertFalse(w.isDisplayable());
		assertEquals("input no longer reaches the screen", 0, p.getMouseListeners().length);
		assertNull(GFactory.getDelegate());
		waitFor("update timer ends", () -> !alive("gupdate"));
	}
}
