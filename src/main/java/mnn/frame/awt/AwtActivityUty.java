/*
 * Implements the GActivityUty dialogs and folders for a Swing window. Each dialog is built and
 * shown on the event thread through invokeLater, so every show method returns true at once and the
 * answer reaches the handler later, after the user closes the dialog. parent() anchors a dialog to
 * the window only while that window is showing. Both folders sit in the user's home directory and
 * are named after the window title.
 */
package mnn.frame.awt;

import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import mnn.frame.base.GImage;
import mnn.frame.canvas.GActivityUty;

/**
 * Swing dialogs for {@link AwtActivity}. They open on the event thread and call their handler when
 * closed: with the button index (or CODE_CANCEL) and the input text; the file chooser gives
 * CODE_OK and the chosen file as an "@" path.
 */
public class AwtActivityUty extends GActivityUty {
	private final AwtActivity activity;

	public AwtActivityUty(AwtActivity activity) {
		this.activity = activity;
	}

	private Component parent() {
		// A window that is not showing cannot serve as a parent, so null is passed and Swing
		// places the dialog on its own.
		return this.activity.isShowing() ? this.activity : null;
	}

	@Override
	public boolean showDialogFileChooser(final String title, final int file_type, final DialogButtonHandler target) {
		SwingUtilities.invokeLater(() -> {
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle(title);
			if (file_type == FILE_TYPE_IMAGE) {
				fc.setFileFilter(new FileNameExtensionFilter("Images", "jpg", "jpeg", "png", "gif", "bmp"));
			}
			if (fc.showOpenDialog(parent()) == JFileChooser.APPROVE_OPTION) {
				// The "@" prefix marks a plain file path for GFactory, as opposed to a classpath
				// resource.
				target.onClick(CODE_OK, "@" + fc.getSelectedFile().getAbsolutePath());
			} else {
				target.onClick(CODE_CANCEL, null);
			}
		});
		return true;
	}

	@Override
	public File getDirPrivate() {
		return folder("." + this.activity.getTitle());
	}

	@Override
	public File getDirExternal() {
		return folder(this.activity.getTitle());
	}

	private static File folder(String name) {
		File f = new File(System.getProperty("user.home"), name);
		// The result of mkdirs is not needed: a folder that already exists is returned as it is.
		// Example: title "x" gives home/.x for the private folder and home/x for the external one.
		f.mkdirs();
		return f;
	}

	@Override
	protected boolean showDialog(final String title, final String message, final String init_value,
			final GImage image, final String[] button_titles, final DialogButtonHandler target) {
		SwingUtilities.invokeLater(() -> {
			// A text field appears only when init_value is non-null, and its text is read after
			// the dialog has closed.
			JTextField field = (init_value != null) ? new JTextField(init_value) : null;
			Object content = (field != null) ? new Object[] { message, field } : message;
			ImageIcon icon = (image != null)
					? new ImageIcon(((AwtImage)image).getBufferedImage()) : null;
			int r = JOptionPane.showOptionDialog(parent(), content, title, JOptionPane.DEFAULT_OPTION,
					JOptionPane.PLAIN_MESSAGE, icon, button_titles, button_titles[0]);
			if (target != null) {
				// showOptionDialog gives the index of the clicked button, or -1 when the window is
				// closed without one, which becomes CODE_CANCEL.
				target.onClick((r < 0) ? CODE_CANCEL : r, (field != null) ? field.getText() : null);
			}
		});
		return true;
	}
}
