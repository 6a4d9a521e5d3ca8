/*
 * Exercises GFactory end to end through the AwtFactory delegate. Images are created, loaded from
 * the classpath and from "@" files, scaled, cloned and saved. Fonts come from system names and TTF
 * files, configs make a round trip through a properties file, and the sound player is driven with
 * good and bad input. The last test writes an XOR-encrypted copy of a PNG and loads it back
 * through GCrypter. Output files go under target/, and the size checks expect img/gray.png to be
 * 100 by 100.
 */
package mnn.frame.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

import mnn.config.GConfig;
import mnn.frame.awt.AwtFactory;
import mnn.frame.sound.GSoundPlayer;

/**
 * B7: GFactory on the AwtFactory delegate: images (create, load, scale, clone, save JPG and PNG),
 * fonts, input streams, GConfigProps configs, the sound player; B8: the GCrypter stream.
 */
public class GFactoryTest {
	private static final String GRAY = "img/gray.png";

	@Before
	public void setUp() {
		// A fresh delegate is set before each test, so every GFactory call goes through AWT.
		GFactory.setDelegate(new AwtFactory());
	}

	/**
	 * Passes only when r throws GException. Any other exception, or the AssertionError from fail()
	 * when nothing is thrown, fails the test.
	 */
	private static void fails(Runnable r) {
		try {
			r.run();
			fail();
		} catch (GException e) {
		}
	}

	private static void assertSamePixels(GImage a, GImage b, int tolerance) {
		assertEquals(a.getWidth(), b.getWidth());
		assertEquals(a.getHeight(), b.getHeight());
		// Samples every seventh pixel in both directions and compares the four 8-bit channels at
		// shifts 0, 8, 16 and 24. Example: 0xff808480 and 0xff808080 differ by 4 in green.
		for (int y = 0; y < a.getHeight(); y += 7) {
			for (int x = 0; x < a.getWidth(); x += 7) {
				for (int s = 0; s < 32; s += 8) {
					int d = ((a.getRGB(x, y) >>> s) & 255) - ((b.getRGB(x, y) >>> s) & 255);
					assertTrue(x + "," + y, Math.abs(d) <= tolerance);
				}
			}
		}
	}

	@Test
	public void imagesLoadScaleCloneAndSaveAsPngAndJpg() {
		GImage img = GFactory.createGImage(30, 20);
		img.getGGraphics().setColor(0, 255, 0);
		img.getGGraphics().fillRect(0, 0, 30, 20);
		// Opaque green packs to 0xff00ff00 in ARGB. The corner pixel at 29, 19 shows that the fill
		// reached the last row and the last column.
		assertEquals(0xff00ff00, img.getRGB(29, 19));

		GImage gray = GFactory.loadGImage(GRAY);
		assertEquals(100, gray.getWidth());
		int p = gray.getRGB(50, 50);
		assertEquals(0xff, p >>> 24);
		// Alpha 255 and equal blue and green show that the resource decoded as opaque gray.
		assertEquals(p & 255, (p >> 8) & 255);

		// A float factor scales both sides, so 0.5 of 100 gives 50.
		GImage half = GFactory.loadGImage(GRAY, 0.5f);
		assertEquals(50, half.getWidth());
		assertEquals(50, half.getHeight());
		assertSamePixels(gray, GFactory.loadGImage(GRAY, 1f), 0);
		GImage wh = GFactory.loadGImage(GRAY, 30, 40, false);
		assertEquals(30, wh.getWidth());
		assertEquals(40, wh.getHeight());
		// Centres map to centres: 50, 50 in the 100 by 100 source lands at 15, 20 in the 30 by 40
		// copy, and the test expects the same pixel value there.
		assertEquals(gray.getRGB(50, 50), wh.getRGB(15, 20));

		GImage big = GFactory.cloneGImage(gray, 200, 150);
		assertEquals(200, big.getWidth());
		assertEquals(gray.getRGB(50, 50), big.getRGB(100, 75));

		// PNG is lossless, so the tolerance is 0. JPG at quality 95 is lossy and is allowed 8 per
		// channel. The JPG path has no "@" and is still written, because saveGImage strips the
		// prefix only when it is there.
		GFactory.saveGImage(img, "@target/b7.png", GConst.GImageType.PNG, 100);
		assertSamePixels(img, GFactory.loadGImage("@target/b7.png"), 0);
		GFactory.saveGImage(gray, "target/b7.jpg", GConst.GImageType.JPG, 95);
		assertSamePixels(gray, GFactory.loadGImage("@target/b7.jpg"), 8);

		fails(() -> GFactory.loadGImage("img/none.png"));
		// A WAV file is no image, so ImageIO.read gives null and the load ends in GException.
		fails(() -> GFactory.loadGImage("fx/mmm-3.wav"));
		// Saving into a directory that does not exist fails; the directory is not created.
		fails(() -> GFactory.saveGImage(img, "@target/no/dir/x.jpg", GConst.GImageType.JPG, 50));
	}

	/** A size of 0 stands for the source's own width or height. */
	@Test
	public void cloneWithZeroSizeKeepsTheSourceSize() {
		GImage gray = GFactory.loadGImage(GRAY);
		assertSamePixels(gray, GFactory.cloneGImage(gray, 0, 0), 0);
		GImage w = GFactory.cloneGImage(gray, 40, 0);
		assertEquals(40, w.getWidth());
		assertEquals(100, w.getHeight());
	}

	@Test
	public void fontsAreSystemNamesOrFontFiles() {
		GGraphics g = GFactory.createGImage(10, 10).getGGraphics();
		// deriveFont(40) makes a 40-point font taller than 30. The TTF loads at 12 points, so its
		// height must come out smaller.
		g.setFont(GFactory.loadGFont("#Serif").deriveFont(40));
		int serif = g.getFontHeight();
		assertTrue(serif > 30);
		g.setFont(GFactory.loadGFont("@src/main/assets/hand.ttf"));
		assertTrue(g.getFontHeight() < serif);
		g.setFont(GFactory.loadGFont("@src/main/assets/hand.ttf").deriveFont(40, GFont.STYLE_BOLD));
		assertTrue(g.getFontHeight() > 30);
		fails(() -> GFactory.loadGFont("@src/main/assets/none.ttf"));
		// A PNG is no font: createFont throws, and the factory turns that into GException.
		fails(() -> GFactory.loadGFont(GRAY));
	}

	@Test
	public void inputStreamsComeFromTheClasspathOrAtFiles() throws Exception {
		// The same bytes are reached in two ways: as a classpath resource and, with "@", as the
		// source file under src/main/resources.
		try (InputStream a = GFactory.loadInputStream(GRAY); InputStream b = GFactory.loadInputStream("@src/main/resources/" + GRAY)) {
			assertArrayEquals(a.readAllBytes(), b.readAllBytes());
		}
		fails(() -> GFactory.loadInputStream("img/none.png"));
		fails(() -> GFactory.loadInputStream("@target/none.png"));
	}

	@Test
	public void configsSaveAndReadBackButAStaticOneRefusesToSave() throws Exception {
		Files.deleteIfExists(Paths.get("target/b7.props"));
		// With create true, a missing file starts empty and the default comes back; save then
		// creates the file.
		GConfig c = GFactory.loadConfig("@target/b7.props", true);
		assertEquals("def", c.getCfgString("s", "def", false));
		c.setCfgString("s", "text");
		c.setCfgBoolean("b", true);
		c.setCfgNumber("n", -42);
		c.setCfgEnum("e", GConst.GAlign.R);
		c.save();
		// The reload has no "@". loadConfig strips the prefix, so both spellings name the same
		// file.
		c = GFactory.loadConfig("target/b7.props", false);
		assertEquals("text", c.getCfgString("s", "def", false));
		assertTrue(c.getCfgBoolean("b", false, false));
		// Reading the string "text" as a boolean gives false, even though the default is true;
		// read as an enum, it falls back to the default L.
		assertFalse(c.getCfgBoolean("s", true, false));
		assertEquals(-42, c.getCfgNumber("n", 0, false));
		assertEquals(GConst.GAlign.R, c.getCfgEnum("e", GConst.GAlign.L, false));
		assertEquals(GConst.GAlign.L, c.getCfgEnum("s", GConst.GAlign.L, false));

		// A static config is read from the classpath, and the test expects its sdk entry to be 35.
		GConfig st = GFactory.loadProps("robolectric.properties", false, true);
		assertEquals(35, st.getCfgNumber("sdk", 0, true));
		st.setCfgNumber("sdk", 1);
		fails(st::save);
		// A fresh load still sees 35, so the refused save wrote nothing.
		assertEquals(35, GFactory.loadProps("robolectric.properties", false, true).getCfgNumber("sdk", 0, true));
		fails(() -> GFactory.loadProps("none.properties", false, true));
		// Here the failure comes at save, not at load.
		fails(GFactory.loadConfig("@target/no/dir/b7.props", true)::save);
	}

	@Test
	public void soundPlayerNeverThrowsWithoutAudio() {
		GSoundPlayer sp = GFactory.createSoundPlayer();
		assertEquals(".wav", sp.getExt());
		// Ids 1 to 3 are a real WAV, a missing file and a non-audio file, and id 4 is never added.
		// playSound returns at once for an id without data, and the other failures are only
		// logged.
		sp.addSound("fx/mmm-3" + sp.getExt(), 1);
		sp.addSound("fx/none.wav", 2);
		sp.addSound(GRAY, 3);
		for (int id = 1; id <= 4; id++) {
			sp.playSound(id, false);
			sp.playSound(id, true);
		}
		sp.playSound(1, false);
		sp.destroy();
	}

	@Test
	public void crypterStreamDecryptsWhatTheKeyEncrypted() throws Exception {
		byte[] png;
		try (InputStream is = GFactory.loadInputStream(GRAY)) {
			png = is.readAllBytes();
		}
		GCrypter c = new GCrypter(new ByteArrayInputStream(png));
		// The test encrypts each byte by XOR with getKey and expects GCrypter to undo it when the
		// image is loaded with decrypt on.
		for (int i = 0; i < png.length; i++) png[i] ^= c.getKey();
		Files.write(Paths.get("target/b7.enc"), png);
		assertSamePixels(GFactory.loadGImage(GRAY), GFactory.loadGImage("@target/b7.enc", true), 0);
		// Without decryption the bytes are no image, so the load throws.
		fails(() -> GFactory.loadGImage("@target/b7.enc", false));

		// Only the first two encrypted bytes are given, so the third read reaches the end.
		// Decrypted, they are the first two bytes of the PNG signature.
		c = new GCrypter(new ByteArrayInputStream(png, 0, 2));
		// InputStream.read gives one byte, 0..255, or -1 at the end
		assertEquals(0x89, c.read());
		assertEquals('P', c.read());
		assertEquals(-1, c.read());
	}
}
