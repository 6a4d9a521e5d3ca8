/*
 * Exercises the canvas actor and the animation classes against the AWT factory. A plain actor is
 * zoomed, rotated, hit-tested, rendered and dragged. Animations are then stepped until each
 * reports its end, and the actor's position, zoom, angle, image and visibility are checked. The
 * run helper counts true updates, so a duration of 4 typically shows up as 5.
 */
package mnn.frame.canvas;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import mnn.frame.anim.*;
import mnn.frame.awt.AwtFactory;
import mnn.frame.awt.AwtImage;
import mnn.frame.base.GFactory;
import mnn.frame.base.GImage;

/**
 * B3: GActor transform, hit and drag; GActorA and GActorAManager running animations; the
 * GAnimation* classes, GCommandMove, GCommandMoveTo, GSequence, GLimiter and SpriteLibrary.
 */
public class GActorTest {
	@Before
	public void setUp() {
		// createGImage goes through GFactory's static delegate, and GScreen.destroy clears it, so
		// each test installs it again.
		GFactory.setDelegate(new AwtFactory());
	}

	static GImage filled(int w, int h, int r, int g, int b) {
		GImage im = GFactory.createGImage(w, h);
		im.getGGraphics().setColor(r, g, b);
		im.getGGraphics().fillRect(0, 0, w, h);
		return im;
	}

	/** Updates until the animation ends; gives the number of updates that returned true. */
	static int run(GAnimation an, GActor a) {
		int n = 0;
		while (an.update(a)) n++;
		return n;
	}

	@Test
	public void transformHitAndDrag() {
		GActor a = new GActor();
		a.setImage(filled(100, 100, 0, 0, 255));
		a.setPos(200, 200);
		// At zoom .5 the 100×100 image spans 50×50 around 200,200, that is 175..225, so 176 and
		// 224 hit while 174 and 226 miss.
		a.setZoom(.5f);
		a.transform();
		assertTrue(a.hit(176, 176));
		assertTrue(a.hit(224, 224));
		assertFalse(a.hit(174, 200));
		assertFalse(a.hit(200, 226));
		// rotated by 45 degrees about its centre the square stands on a corner
		a.setZoom(1f);
		a.setAngle(45);
		AwtImage canvas = new AwtImage(400, 400);
		a.render(canvas.getGGraphics());
		// Turned 45 degrees, the square becomes a diamond with a half-diagonal of about 70.7. At
		// 200,135, |dx|+|dy| is 65, so it hits. At 155,155 the sum is 90, so it misses, though it
		// lay inside the upright square.
		assertTrue(a.hit(200, 135));
		assertFalse(a.hit(155, 155));
		assertEquals(0xFF0000FF, canvas.getRGB(200, 140));
		assertEquals(0, canvas.getRGB(155, 155));
		// The grab point is 10,5 from the actor's position, and setDragPos keeps that offset:
		// 250,300 puts the actor at 240,295.
		a.setDragStart(210, 205);
		assertTrue(a.isDragged());
		a.setDragPos(250, 300);
		assertEquals(240, a.getX());
		assertEquals(295, a.getY());
		a.setDragEnd();
		assertFalse(a.isDragged());
	}

	@Test
	public void actorARunsItsAnimationsUntilAllEnd() {
		// The move lasts 4 steps and the fade 8. Update stays true until both end, so the 9 true
		// updates follow the fade, and by then the move has reached 100,50.
		GActorA a = new GActorA(filled(10, 10, 0, 0, 0), 0, 0, new GAnimationMove(0, 0, 100, 50, 4));
		a.addAnimation(new GAnimationEffectFade(1f, 0f, 8));
		int n = 0;
		while (a.update()) n++;
		assertEquals(9, n);
		assertEquals(100, a.getX());
		assertEquals(50, a.getY());
		assertEquals(0f, a.getAlpha(), 1e-4);
		assertFalse(a.isInAnimation());
		a.setPos(7, 7);
		assertFalse("ended animations stay ended", a.update());
		assertEquals(7, a.getX());
		a.resetAnimations();
		assertTrue(a.update());
		assertEquals(0, a.getX());

		GActorA b = new GActorA(), c = new GActorA();
		GActorAManager m = new GActorAManager();
		m.addAnim(b, new GAnimation[] { new GAnimationMove(0, 0, 10, 10, 2) });
		// The 6 true updates equal the delay's 5 plus one, not 5 plus the rotation's 3, yet the
		// rotation still reaches 90.
		m.addAnim(c, new GAnimation[] { new GAnimationDelay(5), new GAnimationRotate(0, 90, 3) });
		n = 0;
		while (m.update()) n++;
		assertEquals(6, n);
		assertEquals(10, b.getX());
		assertEquals(90f, c.getAngle(), 1e-4);
		assertFalse(m.update());
	}

	@Test
	public void effectsEndOnTheirTarget() {
		GActor a = new GActor();
		a.setImage(filled(10, 10, 0, 0, 0));
		assertEquals(5, run(new GAnimationEffectZoom(1f, 2f, 4, 1f, .5f), a));
		assertEquals(2f, a.getZoomX(), 1e-4);
		assertEquals(1f, a.getZoomY(), 1e-4);
		assertEquals(5, run(new GAnimationEffectFlip(1f, 1f, true, true, 4), a));
		assertEquals(0f, a.getZoomX(), 1e-4);
		assertEquals(1f, a.getZoomY(), 1e-4);
		// With the flag the rotation ends at −10, which is 350 less a full turn; without it, it
		// ends at 350.
		assertEquals(5, run(new GAnimationEffectRotation(10, 350, true, 4), a));
		assertEquals(-10f, a.getAngle(), 1e-4);
		assertEquals(5, run(new GAnimationEffectRotation(10, 350, 4), a));
		assertEquals(350f, a.getAngle(), 1e-4);
		assertEquals(5, run(new GAnimationDelay(4), a));

		GImage im = filled(4, 4, 0, 0, 0);
		GAnimation f = new GAnimationFrame(im, true, false, 2);
		assertEquals(3, run(f, a));
		assertSame(im, a.getImage());
		assertEquals(1f, a.getZoomX(), 1e-4);
		assertFalse(a.getVisible());

		int[] count = new int[1];
		// A one-element array lets the lambda change the count. The executor fires once per run
		// until reset, giving 2.
		GAnimation x = new GAnimationExecutor(() -> count[0]++);
		assertEquals(1, run(x, a));
		assertEquals(0, run(x, a));
		x.reset();
		run(x, a);
		assertEquals(2, count[0]);

		a.setPos(0, 0);
		GSequence s = new GSequence().add(new GCommandMoveTo(10, 5, 3, 3)).add(new GAnimationMove(10, 5, 20, 5, 2));
		assertEquals(8, run(s, a));
		assertEquals(20, a.getX());
		assertEquals(5, a.getY());
		s.reset();
		a.setPos(0, 0);
		s.update(a);
		assertEquals(3, a.getX());
		assertEquals(3, a.getY());

		GAnimation cm = new GCommandMove(2, -1);
		// The relative move never ends and shifts by 2,−1 each update: from 3,3, ten updates give
		// 23,−7.
		for (int i = 0; i < 10; i++) assertTrue(cm.update(a));
		assertEquals(23, a.getX());
		assertEquals(-7, a.getY());

		new GAnimationMove(0, 0, 100, 100, 10).position(a);
		assertEquals(0, a.getX());
	}

	@Test
	public void limiterOpensOncePerPeriod() {
		// Reading the clock before and after construction brackets the limiter's start. So t0+50
		// is under one period, t1+100 is a full one, t1+199 falls inside the next, and t1+200
		// opens it.
		long t0 = System.currentTimeMillis();
		GLimiter l = new GLimiter(100);
		long t1 = System.currentTimeMillis();
		assertFalse(l.isOn(t0 + 50));
		assertTrue(l.isOn(t1 + 100));
		assertFalse(l.isOn(t1 + 199));
		assertTrue(l.isOn(t1 + 200));
	}

	@Test
	public void spriteTilesHoldTheirOwnColour() {
		// a 4x2 sheet of 8x6 tiles, tile c,r coloured 40*c, 100*r, 200
		GImage sheet = GFactory.createGImage(32, 12);
		for (int r = 0; r < 2; r++) {
			for (int c = 0; c < 4; c++) {
				sheet.getGGraphics().setColor(40 * c, 100 * r, 200);
				sheet.getGGraphics().fillRect(c * 8, r * 6, 8, 6);
			}
		}
		// Tiles are numbered row by row, so id 5 is column 1, row 1, coloured 40,100,200. Reading
		// corners 0,0 and 7,5 shows each tile is cut on its own 8×6 edges.
		SpriteLibrary sl = new SpriteLibrary(sheet, 8, 6, 4, 2);
		for (int id = 0; id < 8; id++) {
			GImage t = sl.getImage(id);
			assertEquals(8, t.getWidth());
			assertEquals(6, t.getHeight());
			int rgb = 0xFF000000 | (40 * (id % 4)) << 16 | (100 * (id / 4)) << 8 | 200;
			assertEquals("tile " + id, rgb, t.getRGB(0, 0));
			assertEquals("tile " + id, rgb, t.getRGB(7, 5));
		}
		GActor a = new GActor();
		GAnimation fr = new GAnimationFramer(sl, new int[] { 1, 6, 3, 7 }, 6);
		// The first update shows tile 1, and the remaining updates of run end on the last id, 7.
		fr.update(a);
		assertSame(sl.getImage(1), a.getImage());
		assertEquals(6, run(fr, a));
		assertSame(sl.getImage(7), a.getImage());
	}
}
