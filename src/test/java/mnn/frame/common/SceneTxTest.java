/*
 * Checks the fade, move and zoom scene transitions against a GScreen subclass whose setScene only
 * records the scene it is given. This shows when each transition hands over and to which scene.
 * run paints green, renders and updates the transition once per tick, and keeps the centre pixel
 * of each frame until the hand-over. One test drives GTransitionMove directly on two actors.
 */
package mnn.frame.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import mnn.frame.anim.GTransitionMove;
import mnn.frame.awt.AwtFactory;
import mnn.frame.base.GConst;
import mnn.frame.base.GFactory;
import mnn.frame.base.GGraphics;
import mnn.frame.base.GImage;
import mnn.frame.canvas.GActor;
import mnn.frame.canvas.GInput;
import mnn.frame.canvas.GScene;
import mnn.frame.canvas.GScreen;
import mnn.util.log.Log;

/**
 * B5: UtySceneTxFade, UtySceneTxMove and UtySceneTxZoom hand over from scene A to scene B through
 * GScreen.setScene; the first frame shows A, the last frame before the hand-over shows B.
 */
public class SceneTxTest {
	private static final int RED = 0xffff0000, BLUE = 0xff0000ff, BLACK = 0xff000000;

	private Screen screen;
	private GScene a, b;

	static class Screen extends GScreen {
		final List<GScene> scenes = new ArrayList<GScene>();

		@Override
		public void setScene(GScene scene) {
			this.scenes.add(scene);
		}
	}

	/**
	 * Builds a scene that fills the whole 320×480 screen with one colour and ignores input.
	 */
	static GScene fill(final int r, final int g, final int b) {
		return new GScene() {
			public void onPrepare() {
			}

			public void onRender(GGraphics gr) {
				gr.setColor(r, g, b);
				gr.fillRect(0, 0, 320, 480);
			}

			public boolean onInput(GInput.GInputEvent ev) {
				return false;
			}

			public boolean onInputKey(GInput.GInputEventKey ev) {
				return false;
			}

			public boolean onUpdate() {
				return true;
			}
		};
	}

	@Before
	public void setUp() {
		GFactory.setDelegate(new AwtFactory());
		this.screen = new Screen();
		// The 320×480 size matches the scenes' fill and the image that run renders into.
		this.screen.prepare(new Log(), null, 320, 480, GScreen.eResizeMode.None, 0, 0);
		this.a = fill(255, 0, 0);
		this.b = fill(0, 0, 255);
	}

	/**
	 * Renders and updates tx until it calls setScene, checking no hand-over in the first vne ticks;
	 * returns the centre pixel of every frame. The last frame shows B over the whole screen.
	 */
	private List<Integer> run(UtySceneTx tx, int vne) {
		GImage img = GFactory.createGImage(320, 480);
		GGraphics g = img.getGGraphics();
		List<Integer> frames = new ArrayList<Integer>();
		// Capped at 100 ticks, so a transition that never hands over fails the size check instead
		// of looping.
		for (int i = 0; this.screen.scenes.isEmpty() && i < 100; i++) {
			// Green is none of the expected colours, so a pixel the transition leaves unpainted
			// would fail the checks.
			g.setColor(0, 255, 0);
			g.fillRect(0, 0, 320, 480);
			tx.onRender(g);
			frames.add(img.getRGB(160, 240));
			assertTrue(tx.onUpdate());
			assertTrue("handed over after " + (i + 1) + " ticks", i >= vne || this.screen.scenes.isEmpty());
		}
		assertEquals(1, this.screen.scenes.size());
		assertSame(this.b, this.screen.scenes.get(0));
		assertEquals(RED, (int) frames.get(0));
		assertEquals(BLUE, (int) frames.get(frames.size() - 1));
		assertEquals(BLUE, img.getRGB(0, 0));
		assertEquals(BLUE, img.getRGB(319, 479));
		return frames;
	}

	@Test
	public void fadeGoesThroughBlackToSceneB() {
		List<Integer> frames = run(new UtySceneTxFade(this.screen, this.a, this.b, 4), 4);
		assertTrue(frames.toString(), frames.contains(BLACK));
		// A 4-step transition gives 2 × 4 + 3 = 11 frames up to the hand-over.
		assertEquals(2 * 4 + 3, frames.size());
	}

	@Test
	public void moveSlidesSceneBInFromEachSide() {
		for (GConst.GEDirection dir : GConst.GEDirection.values()) {
			// The recorded scenes are cleared so each direction's hand-over is counted alone.
			this.screen.scenes.clear();
			run(new UtySceneTxMove(this.screen, this.a, this.b, dir, 4), 4);
		}
	}

	@Test
	public void moveEndsWithBOnAsPlaceWhenBHasTheLongerShare() {
		GActor a = new GActor(), b = new GActor();
		// A gets a 320×480 virtual image at the screen's centre, and B has none. After at most 20
		// updates, B must stand where A stood.
		a.setVirtualImage(320, 480);
		a.setPos(160, 240);
		GTransitionMove tx = new GTransitionMove(a, b, GConst.GEDirection.E, 0.25f, 8);
		for (int i = 0; i < 20 && tx.update(); i++);
		assertEquals(160, b.getX());
		assertEquals(240, b.getY());
	}

	@Test
	public void zoomShrinksAOnBlackThenGrowsB() {
		List<Integer> frames = run(new UtySceneTxZoom(this.screen, this.a, this.b, 4), 4);
		assertTrue(frames.toString(), frames.contains(BLACK));
		assertEquals(2 * 4 + 3, frames.size());
	}
}
