/*
 * Drives real Swing dialogs from the test thread. Each case opens a dialog through the utility,
 * finds the JDialog that is showing, clicks or types into it on the event thread, and then polls
 * the result that the handler filled. The cases check button indices, returned text, the cancel
 * code for a closed window, the file chooser's "@" path, and that copyFile and deleteFolder act
 * only on "@" paths. The tests cannot run headless, because creating the JFrame needs a display.
 */
package mnn.frame.awt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import mnn.frame.base.GException;
import mnn.frame.base.GFactory;
import mnn.frame.canvas.GActivityUty;

/**
 * B6: GActivityUty through AwtActivityUty: input, info and confirm dialogs, closing one, the file
 * chooser; copyFile to an "@" path and deleteFolder.
 */
public class AwtActivityUtyTest {
	private GActivityUty uty;
	/**
	 * This is an AtomicReference because the handler writes it on the event thread while the test
	 * thread polls it.
	 */
	private final AtomicReference<Object[]> result = new AtomicReference<Object[]>();
	/**
	 * The code and the text are stored as one two-element array, so a single assertArrayEquals
	 * checks both.
	 */
	private final GActivityUty.DialogButtonHandler handler = (r, data) -> this.result.set(new Object[] { r, data });

	@Before
	public void setUp() {
		GFactory.setDelegate(new AwtFactory());
		// The activity is never shown, so every dialog opens with a null parent.
		this.uty = new AwtActivity("x").getActivityUty();
	}

	/** Waits for the open dialog, runs act on it on the event thread, then waits for the handler. */
	private Object[] answer(java.util.function.Consumer<JDialog> act) throws Exception {
		// One ten-second deadline covers both waits: the wait for the dialog and the wait for the
		// answer.
		long end = System.currentTimeMillis() + 10000;
		JDialog dlg = null;
		while (dlg == null && System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				// Any showing JDialog is taken, and the loop keeps the last one it finds, so only
				// one dialog may be open at a time.
				if (w instanceof JDialog && w.isShowing()) dlg = (JDialog) w;
			}
			Thread.sleep(20);
		}
		assertNotNull("no dialog", dlg);
		final JDialog d = dlg;
		// invokeAndWait runs act on the event thread, where Swing components must be handled. The
		// handler runs once the dialog closes.
		SwingUtilities.invokeAndWait(() -> act.accept(d));
		while (this.result.get() == null && System.currentTimeMillis() < end) Thread.sleep(20);
		assertNotNull("no answer", this.result.get());
		// getAndSet(null) empties the slot, so the next call waits for a fresh result.
		return this.result.getAndSet(null);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			// A non-null text means type is JButton, because the text is read through that cast.
			// The search is depth-first and the first match wins.
			if (type.isInstance(k) && (text == null || text.equals(((JButton) k).getText()))) return (T) k;
			if (k instanceof Container) {
				T t = find((Container) k, type, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test
	public void dialogsGiveTheButtonIndexAndTheText() throws Exception {
		assertTrue(this.uty.showDialogInputString("Name", "Your name", "Anna", new String[] { "OK", "No", "Later" }, this.handler));
		// Later is the third button, so its index is 2; the field's initial text comes back
		// unchanged.
		assertArrayEquals(new Object[] { 2, "Anna" }, answer(d -> find(d, JButton.class, "Later").doClick()));

		this.uty.showDialogInputString("Name", "Your name", "Anna", new String[] { "OK", "No" }, this.handler);
		assertArrayEquals(new Object[] { 0, "Luca" }, answer(d -> {
			find(d, JTextField.class, null).setText("Luca");
			find(d, JButton.class, "OK").doClick();
		}));

		assertTrue(this.uty.showDialogInfo("Info", "Done", "Fine", this.handler));
		assertArrayEquals(new Object[] { 0, null }, answer(d -> find(d, JButton.class, "Fine").doClick()));

		assertTrue(this.uty.showDialogConfirm("Sure?", "Delete", new String[] { "Yes", "No" }, this.handler));
		assertArrayEquals(new Object[] { 1, null }, answer(d -> find(d, JButton.class, "No").doClick()));

		// closing the window is a cancel, whatever the buttons
		this.uty.showDialogConfirm("Sure?", "Delete", new String[] { "Yes", "No", "Maybe" }, this.handler);
		assertArrayEquals(new Object[] { GActivityUty.CODE_CANCEL, null },
				answer(d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING))));
	}

	@Test
	public void fileChooserGivesOkAndAnAtPath() throws Exception {
		// The path is absolute because the answer carries the chosen file's absolute path after
		// "@". One byte is enough, since the chooser never reads the content.
		File f = new File("target/b6-chosen.png").getAbsoluteFile();
		Files.write(f.toPath(), new byte[] { 1 });
		assertTrue(this.uty.showDialogFileChooser("Pick", GActivityUty.FILE_TYPE_IMAGE, this.handler));
		assertArrayEquals(new Object[] { GActivityUty.CODE_OK, "@" + f.getPath() }, answer(d -> {
			JFileChooser fc = find(d, JFileChooser.class, null);
			fc.setSelectedFile(f);
			fc.approveSelection();
		}));

		this.uty.showDialogFileChooser("Pick", GActivityUty.FILE_TYPE_ALL, this.handler);
		// Cancelling the chooser gives CODE_CANCEL and a null path.
		assertArrayEquals(new Object[] { GActivityUty.CODE_CANCEL, null }, answer(d -> find(d, JFileChooser.class, null).cancelSelection()));
	}

	@Test
	public void copyFileWritesOnlyToAtPaths() throws Exception {
		File dst = new File("target/b6-copy.png");
		dst.delete();
		// A classpath source can be copied to an "@" target, and the copy must match it byte for
		// byte.
		GActivityUty.copyFile("img/gray.png", "@" + dst.getPath());
		try (InputStream is = GFactory.loadInputStream("img/gray.png")) {
			assertArrayEquals(is.readAllBytes(), Files.readAllBytes(dst.toPath()));
		}
		GActivityUty.copyFile("@" + dst.getPath(), "@target/b6-copy2.png");
		assertEquals(dst.length(), new File("target/b6-copy2.png").length());

		// A target without "@" and a missing source must both throw GException and leave no file
		// behind.
		for (String[] bad : new String[][] { { "img/gray.png", "target/b6-rel.png" }, { "img/none.png", "@target/b6-none.png" } }) {
			try {
				GActivityUty.copyFile(bad[0], bad[1]);
				fail(bad[1]);
			} catch (GException e) {
				assertFalse(new File(bad[1].replace("@", "")).exists());
			}
		}
	}

	@Test
	public void deleteFolderRemovesATreeOnlyForAtPaths() throws Exception {
		File root = new File("target/b6-tree");
		new File(root, "a/b").mkdirs();
		Files.write(new File(root, "a/b/f.txt").toPath(), new byte[] { 1 });
		Files.write(new File(root, "g.txt").toPath(), new byte[] { 2 });
		try {
			// Without "@" the call throws and the whole tree stays in place.
			GActivityUty.deleteFolder("target/b6-tree");
			fail();
		} catch (GException e) {
			assertTrue(new File(root, "a/b/f.txt").exists());
		}
		GActivityUty.deleteFolder("@" + root.getPath());
		assertFalse(root.exists());
		try {
			// Deleting a folder that no longer exists also throws; list() on a missing directory
			// gives null.
			GActivityUty.deleteFolder("@" + root.getPath());
			fail();
		} catch (GException e) {
			assertNull(root.list());
		}
	}
}
