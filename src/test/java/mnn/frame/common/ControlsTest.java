/*
 * Drives the button, combo, slider, dialog and text area directly with synthetic input events,
 * then checks their state, their callbacks and what they paint. Every callback appends a letter or
 * number to the shared log, so one string comparison checks which callbacks fired and in what
 * order. Control images are solid white on fresh AwtImage canvases, so a white pixel shows where
 * one was painted. The text area is rendered through a reflective proxy of GGraphics that records
 * each drawText call before forwarding it.
 */
package mnn.frame.common;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import mnn.frame.anim.GAnimationEffectZoom;
import mnn.frame.awt.AwtFactory;
import mnn.frame.awt.AwtImage;
import mnn.frame.base.GFactory;
import mnn.frame.base.GFont;
import mnn.frame.base.GGraphics;
import mnn.frame.base.GImage;
import mnn.frame.base.GRectangle;
import mnn.frame.canvas.GInput.GInputEvent;
import mnn.frame.canvas.GInput.GInputEventKey;
import mnn.frame.canvas.GScene;
import mnn.frame.ctrl.GTextArea;

/**
 * B4: GButton, GCombo, GSlider, GDialog and GTextArea driven by input events as a screen hands
 * them over.
 */
public class ControlsTest {
	/**
	 * JUnit makes a new instance for each test, so the log starts empty in every one.
	 */
	private StringBuilder log = new StringBuilder();
	private GFont font;

	@Before
	public void setUp() {
		GFactory.setDelegate(new AwtFactory());
		// Text widths, and so the wrapped rows, depend on this 16-point font.
		this.font = GFactory.loadGFont("#Serif").deriveFont(16f);
	}

	static GImage img(int w, int h) {
		GImage im = GFactory.createGImage(w, h);
		im.getGGraphics().setColor(255, 255, 255);
		im.getGGraphics().fillRect(0, 0, w, h);
		return im;
	}

	static GInputEvent ev(int x, int y, int action) {
		return new GInputEvent(x, y, action);
	}

	@Test
	public void buttonClicksOnlyWhenReleasedOverIt() {
		GImage up = img(20, 20), down = img(20, 20);
		GButton.ButtonAction act = new GButton.ButtonAction() {
			public void onDown(GButton s, GInputEvent e) { log.append('D'); }
			public void onUp(GButton s, GInputEvent e) { log.append('U'); }
			public void onClick(GButton s, GInputEvent e) { log.append('C'); }
		};
		GButton b = new GButton(up, 50, 50, act);
		b.setButtonImages(up, down, act);
		b.transform();
		// The press at 50,50 swaps in the down image. The release at 55,55 is still over the
		// button, so onUp is followed by onClick.
		assertTrue(b.checkButton(ev(50, 50, GInputEvent.DOWN)));
		assertTrue(b.isPressed());
		assertSame(down, b.getImage());
		b.checkButton(ev(55, 55, GInputEvent.UP));
		assertSame(up, b.getImage());
		assertFalse(b.isPressed());
		assertEquals("DUC", log.toString());
		// a press that leaves the button
		b.checkButton(ev(50, 50, GInputEvent.DOWN));
		assertFalse(b.checkButton(ev(100, 100, GInputEvent.MOVE)));
		b.checkButton(ev(100, 100, GInputEvent.UP));
		b.checkButton(ev(100, 100, GInputEvent.DOWN));
		b.setVisible(false);
		assertFalse(b.checkButton(ev(50, 50, GInputEvent.DOWN)));
		assertEquals("DUCDU", log.toString());
		assertSame(up, b.getImage());
	}

	@Test
	public void comboTakesFocusThenStepsWithinItsValues() {
		GCombo c = new GCombo();
		// area 0..200 x 80..120; previous button at 100,100, next at 184,100
		c.setComboLook(new GRectangle(100, 100, 200, 40), this.font, new GImage[] { img(16, 16), img(16, 16) });
		c.setComboData("Size", new String[] { "S", "M", "L" }, 0, new GCombo.ComboAction() {
			public void onComboChange(GCombo src, Object ctx) { log.append(src.getComboIndex()); }
			public void onComboFocus(GCombo src, Object ctx) { log.append('F'); }
		});
		// Each click logs F and, when the index moves, the new index. The first click only takes
		// focus. Then come 1, 2 and a no-change click at the end, then 1, 0 and another no-change
		// click, giving FF1F2FF1F0F.
		click(c, 184, 100);
		assertTrue(c.getSelected());
		assertEquals(0, c.getComboIndex());
		for (int i = 0; i < 3; i++) click(c, 184, 100);
		assertEquals(2, c.getComboIndex());
		for (int i = 0; i < 3; i++) click(c, 100, 100);
		assertEquals(0, c.getComboIndex());
		assertEquals("FF1F2FF1F0F", this.log.toString());
		// on the first value only the next button shows
		AwtImage canvas = new AwtImage(200, 200);
		c.render(canvas.getGGraphics());
		// The canvas starts at 0, so white marks where a button image was drawn.
		assertEquals(0xFFFFFFFF, canvas.getRGB(184, 100));
		assertNotEquals(0xFFFFFFFF, canvas.getRGB(100, 100));
	}

	static void click(GCombo c, int x, int y) {
		c.checkCombo(ev(x, y, GInputEvent.DOWN));
		c.checkCombo(ev(x, y, GInputEvent.UP));
	}

	@Test
	public void sliderDragsAndStepsWithinItsRange() {
		GSlider s = new GSlider();
		// track area 100..300 x 100..120; side buttons at 90,110 and 310,110
		s.setSliderData(img(10, 10), img(10, 10), img(10, 10), new GRectangle(100, 100, 200, 20), 5,
				new GSlider.SliderAction() {
					public void onChangeValue(GSlider src, int value) { log.append(value).append(','); }
					public void onDown(GSlider src, GInputEvent e) { log.append('D'); }
					public void onUp(GSlider src, GInputEvent e) { log.append('U'); }
					public void onClick(GSlider src, GInputEvent e) { log.append('C'); }
					public void onBClick(GButton src, GInputEvent e) { log.append('B'); }
				});
		// The knob moves from 105 to 295 over the range, 19 pixels a unit, so value 5 puts it at
		// 105 + 5×19 = 200.
		s.setSliderRange(0, 10);
		s.setSliderValue(5);
		assertEquals(200, s.getX());
		s.render(new AwtImage(400, 200).getGGraphics());
		// The expected log matches (x−105)/19 rounded down. The press at 150 gives 2 and logs it
		// before D, 250 gives 7, and 400 clamps to 10. The release there logs 10 again before U
		// and C.
		s.checkSlider(ev(150, 110, GInputEvent.DOWN));
		s.checkSlider(ev(250, 110, GInputEvent.MOVE));
		s.checkSlider(ev(400, 110, GInputEvent.MOVE));
		s.checkSlider(ev(400, 110, GInputEvent.UP));
		assertEquals(10, s.getSliderValue());
		assertEquals(295, s.getX());
		assertEquals("5,2,D7,10,10,UC", this.log.toString());
		this.log.setLength(0);
		for (int x : new int[] { 310, 90, 90 }) {
			s.checkSlider(ev(x, 110, GInputEvent.DOWN));
			s.checkSlider(ev(x, 110, GInputEvent.UP));
		}
		// A value below the range is clamped to 0, and a further press on the left button leaves
		// it there with the knob at 105.
		s.setSliderValue(-3);
		s.checkSlider(ev(90, 110, GInputEvent.DOWN));
		s.checkSlider(ev(90, 110, GInputEvent.UP));
		assertEquals(0, s.getSliderValue());
		assertEquals(105, s.getX());
		assertEquals("9,B8,B0,", this.log.toString());
	}

	@Test
	public void dialogOpensGivesResultClosesAndCallsBack() {
		GScene parent = new GScene() {
			public void onPrepare() {}
			// Each 'r' in the log marks a call to the parent's onRender; here there is one per
			// dialog onRender.
			public void onRender(GGraphics g) { log.append('r'); }
			public boolean onInput(GInputEvent ev) { return false; }
			public boolean onInputKey(GInputEventKey ev) { return false; }
			public boolean onUpdate() { return true; }
		};
		GDialog d = new GDialog();
		// Centred at 160,240, a 300×200 dialog starts at 160−150 = 10 and 240−100 = 140.
		d.setDialogSize(160, 240, 300, 200);
		d.setDialogFont(this.font, this.font, this.font);
		d.setDialogData("Title", "Sure?", new String[] { "OK", "Cancel" });
		GDialog.DialogExecutor handler = new GDialog.DialogExecutor() {
			public void onDialogClick(int result) { log.append("click").append(result); }
			public void onDialogButton(int result) { log.append("done").append(result); }
		};
		d.open(parent, new GAnimationEffectZoom(0, 1, 4), new GAnimationEffectZoom(1, 0, 4), handler);
		// the dialog spans 10..310 x 140..340, Cancel is centred at 235,310
		AwtImage canvas = new AwtImage(320, 480);
		d.onRender(canvas.getGGraphics());
		assertNotEquals(0xFFB4B4B4, canvas.getRGB(250, 200));
		clickDialog(d);
		assertEquals("ignored while it opens", -1, d.getDialogResult());
		// Six updates outlast the 4-step opening zoom, after which the pixel shows the open
		// dialog's colour.
		for (int i = 0; i < 6; i++) d.onUpdate();
		d.onRender(canvas.getGGraphics());
		assertEquals(0xFFB4B4B4, canvas.getRGB(250, 200));
		clickDialog(d);
		assertEquals(1, d.getDialogResult());
		// onDialogClick reports Cancel, index 1, at once; the two r come from the two renders.
		assertEquals("rrclick1", this.log.toString());
		// The closing zoom runs first: six updates are not enough, and onDialogButton fires on the
		// seventh.
		for (int i = 0; i < 6; i++) d.onUpdate();
		assertEquals("rrclick1", this.log.toString());
		d.onUpdate();
		assertEquals("rrclick1done1", this.log.toString());
		canvas = new AwtImage(320, 480);
		// After closing, render paints nothing on the fresh canvas, so the pixel keeps 0.
		d.render(canvas.getGGraphics());
		assertEquals("closed to zoom 0", 0, canvas.getRGB(250, 200));

		// opened again, it calls back again when it closes
		d.open(parent, new GAnimationEffectZoom(0, 1, 4), new GAnimationEffectZoom(1, 0, 4), handler);
		for (int i = 0; i < 6; i++) d.onUpdate();
		d.onRender(canvas.getGGraphics());
		clickDialog(d);
		// One render adds a single r, and seven updates again finish the close and call
		// onDialogButton.
		for (int i = 0; i < 7; i++) d.onUpdate();
		assertEquals("rrclick1done1rclick1done1", this.log.toString());
	}

	static void clickDialog(GDialog d) {
		d.onInput(ev(235, 310, GInputEvent.DOWN));
		d.onInput(ev(235, 310, GInputEvent.UP));
	}

	@Test
	public void textAreaWrapsWordsIntoRowsThatFit() {
		AwtImage canvas = new AwtImage(300, 300);
		GGraphics real = canvas.getGGraphics();
		real.setFont(this.font);
		List<String> rows = new ArrayList<String>();
		List<Integer> ys = new ArrayList<Integer>();
		// The proxy forwards every call to the real graphics and keeps drawText's text and its
		// third argument as the row's y.
		GGraphics g = (GGraphics)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { GGraphics.class },
				(p, m, a) -> {
					if (m.getName().equals("drawText")) { rows.add((String)a[0]); ys.add((Integer)a[2]); }
					return m.invoke(real, a);
				});
		String text = "the quick brown fox jumps over the lazy dog and runs far away\nend";
		String tight = "abc def";
		for (String t : new String[] { text, tight }) {
			// the tight case leaves room for both words, not for the space between them
			int w = t == text ? 120 : real.getTextWidth("abc") + real.getTextWidth("def") + 8;
			GTextArea ta = new GTextArea();
			ta.setTextFont(this.font);
			ta.setTextSize(w, 200);
			ta.setText(t);
			rows.clear();
			ta.render(g);
			// The drawn rows must match getLineCount, give back every word in order when joined,
			// and each fit the width.
			assertEquals(rows.size(), ta.getLineCount());
			assertEquals(Arrays.asList(t.split("\\s+")), Arrays.asList(String.join(" ", rows).trim().split("\\s+")));
			for (String r : rows) assertTrue("'" + r + "' fits " + (w - 8), real.getTextWidth(r.trim()) <= w - 8);
			assertTrue(rows.size() > 1);
			if (t == text) assertEquals("a newline starts a row", "end", rows.get(rows.size() - 1));
		}

		// vertically aligned, the middle one of three rows stands at the middle of the area
		GTextArea ta = new GTextArea();
		ta.setTextFont(this.font);
		ta.setTextPos(0, 20);
		ta.setTextSize(200, 100);
		ta.setTextVerticalAlign(true);
		ta.setText("a\nb\nc");
		ys.clear();
		ta.render(g);
		assertEquals(3, ys.size());
		// Three rows in an area starting at y 20 with height 100 put the middle row's y at 20 +
		// 100/2 = 70.
		assertEquals(20 + 50, (int) ys.get(1));
	}
}
