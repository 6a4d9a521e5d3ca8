/*
 * Checks the GScreen lifecycle with a stub panel and a screen subclass that paints a fixed pattern
 * and counts its hook calls. The mapping test paints the 100×50 buffer into panel-sized images for
 * each resize mode, then sends a press back through GInput to see it land on buffer coordinates.
 * The timer test starts the screen, pauses and resumes it, destroys it, and waits for the threads
 * named gupdate and grender to end. A third test races setPause against an update in progress.
 */
package mnn.frame.canvas;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;

import mnn.frame.awt.AwtFactory;
import mnn.frame.awt.AwtImage;
import mnn.frame.base.GFactory;
import mnn.frame.base.GGraphics;
import mnn.frame.base.GPanel;
import mnn.frame.canvas.GScreen.eResizeMode;
import mnn.util.log.Log;

/**
 * B2: GScreen maps its buffer onto a panel by each resize mode and input back, runs its timers,
 * pauses, resumes, destroys, and reads its settings through GConfig.
 */
public class GScreenTest {
	static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, BLACK = 0xFF000000;

	/** A panel of a given size that counts its repaint requests. */
	static class Panel implements GPanel {
		int w, h, paints, destroys;
		public void paint() { this.paints++; }
		public void paintNow() {}
		public void destroy() { this.destroys++; }
		public int getWidth() { return this.w; }
		public int getHeight() { return this.h; }
	}

	/** A 100x50 white screen with a red block at 0,0 and a blue one at 90,40 that counts its hooks. */
	static class Screen extends GScreen {
		/**
		 * Volatile since the timer threads bump these counters while the test thread polls them.
		 */
		volatile int updates, saves, loads, destroys;
		int inX, inY;
		String settings;
		Screen(String settings, eResizeMode mode, int ufps, int rfps) {
			this.settings = settings;
			// The 100×50 buffer set here is what the render pattern and the case table assume.
			prepare(new Log(), null, 100, 50, mode, ufps, rfps);
		}
		@Override protected String getSettingsName() { return this.settings; }
		@Override public void onScreenUpdate() { this.updates++; }
		@Override public void onScreenSave() { this.saves++; }
		@Override public void onScreenLoad() { this.loads++; }
		@Override public void onScreenDestroy() { this.destroys++; }
		@Override public void onScreenInput(GInput.GInputEvent e) { this.inX = e.x; this.inY = e.y; }
		@Override public void onScreenRender(GGraphics g) {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, 100, 50);
			g.setColor(255, 0, 0);
			g.fillRect(0, 0, 10, 10);
			g.setColor(0, 0, 255);
			g.fillRect(90, 40, 10, 10);
		}
	}

	@Before
	public void setUp() {
		GFactory.setDelegate(new AwtFactory());
	}

	@Test
	public void mapsBufferOntoPanelAndInputBack() {
		// mode, panel size, offset and zoom of the buffer on the panel
		Object[][] cases = {
			{ eResizeMode.None, 200, 200, 50, 75, 1f, 1f },
			{ eResizeMode.Fit, 200, 200, 0, 0, 2f, 4f },
			{ eResizeMode.BestFit, 200, 200, 0, 50, 2f, 2f },
			{ eResizeMode.BestFit, 50, 50, 0, 12, .5f, .5f },
			{ eResizeMode.BestFitOnReduce, 200, 200, 50, 75, 1f, 1f },
			{ eResizeMode.BestFitOnReduce, 50, 50, 0, 12, .5f, .5f },
			{ eResizeMode.Fit, 100, 50, 0, 0, 1f, 1f },
		};
		// For BestFit on 200×200 the scale is min(200/100, 200/50) = 2, so the 200×100 picture
		// sits at y (200−100)/2 = 50. Fit scales each axis alone, by 2 and 4. None centres the
		// buffer at 50,75. On 50×50 the .5 scale gives 50×25 at y 12. BestFitOnReduce keeps scale
		// 1 on the larger panel.
		for (Object[] c : cases) {
			String m = c[0] + " " + c[1] + "x" + c[2];
			Screen s = new Screen("settings", (eResizeMode)c[0], 0, 0);
			Panel p = new Panel();
			p.w = (Integer)c[1];
			p.h = (Integer)c[2];
			s.setGPanel(p);
			int ox = (Integer)c[3], oy = (Integer)c[4];
			float zx = (Float)c[5], zy = (Float)c[6];
			AwtImage img = new AwtImage(p.w, p.h);
			s.paint(img.getGGraphics());
			// Each block is sampled at its middle, mapped as offset plus buffer coordinate times
			// zoom.
			assertEquals(m, RED, img.getRGB(ox + (int)(5 * zx), oy + (int)(5 * zy)));
			assertEquals(m, BLUE, img.getRGB(ox + (int)(95 * zx), oy + (int)(45 * zy)));
			// A pixel just outside the buffer must stay black; this is checked only where the mode
			// leaves a margin.
			if (ox > 0) assertEquals(m, BLACK, img.getRGB(ox - 1, oy + 1));
			if (oy > 0) assertEquals(m, BLACK, img.getRGB(ox + 1, oy - 1));
			// The press lands on the panel point of buffer pixel 94,44, which for Fit on 200×200
			// is 188,176. It must reach onScreenInput as 94,44 again.
			new GInput(s).onDown(new GInput.GInputEvent(ox + (int)(94 * zx), oy + (int)(44 * zy),
					GInput.GInputEvent.DOWN));
			assertEquals(m, 94, s.inX);
			assertEquals(m, 44, s.inY);
		}
	}

	@Test
	public void timersPauseResumeDestroyAndSettings() throws Exception {
		File f = File.createTempFile("gscreen", ".properties");
		f.deleteOnExit();
		Files.writeString(f.toPath(), "level=7\n");
		// '@' plus the temp file's path makes the config read level=7 from that file, and
		// onScreenLoad has run once by the end of construction.
		Screen s = new Screen("@" + f.getPath(), eResizeMode.BestFit, 100, 100);
		assertEquals(7, s.getConfig().getCfgNumber("level", 0, false));
		assertEquals(1, s.loads);
		Panel p = new Panel();
		s.setGPanel(p);
		s.start();
		// The timers run on their own threads, so the test polls for up to 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while ((s.updates < 3 || p.paints < 3) && System.currentTimeMillis() < end) Thread.sleep(10);
		assertTrue("update timer drives onScreenUpdate", s.updates >= 3);
		assertTrue("render timer asks the panel to paint", p.paints >= 3);

		s.setPause(true);
		// A repeated pause or resume must not call the hooks again: one save, and loads go from 1
		// to 2.
		s.setPause(true);
		assertEquals("save once", 1, s.saves);
		s.setPause(false);
		s.setPause(false);
		assertEquals("load once more", 2, s.loads);

		// destroy saves once more, calls onScreenDestroy and the panel's destroy once each, and
		// clears the factory delegate.
		s.destroy();
		assertEquals(2, s.saves);
		assertEquals(1, s.destroys);
		assertEquals(1, p.destroys);
		assertNull(GFactory.getDelegate());
		end = System.currentTimeMillis() + 10000;
		while (timerAlive() && System.currentTimeMillis() < end) Thread.sleep(10);
		assertFalse("timers end", timerAlive());
		int n = s.updates;
		// Called by hand after destroy, the update tick must no longer reach onScreenUpdate.
		s.onTimerUpdate();
		assertEquals("no update after destroy", n, s.updates);
	}

	@Test
	public void pauseSavesOnlyAfterAnUpdateInProgress() throws Exception {
		CountDownLatch in = new CountDownLatch(1);
		boolean[] savedDuringUpdate = { false };
		Screen s = new Screen("settings", eResizeMode.None, 0, 0) {
			@Override public void onScreenUpdate() {
				in.countDown();
				try { Thread.sleep(300); } catch (InterruptedException e) {}
				savedDuringUpdate[0] = this.saves > 0;
			}
		};
		// The update runs on its own thread, signals the latch on entry and sleeps 300 ms.
		// setPause is called during that sleep, and the save must come only after the update
		// returns.
		Thread t = new Thread(s::onTimerUpdate);
		t.start();
		in.await();
		s.setPause(true);
		t.join();
		assertEquals(1, s.saves);
		assertFalse("save waits for the update", savedDuringUpdate[0]);
	}

	static boolean timerAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && (t.getName().equals("gupdate") || t.getName().equals("grender"))) return true;
		}
		return false;
	}
}
