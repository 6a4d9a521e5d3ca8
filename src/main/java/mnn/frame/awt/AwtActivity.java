package mnn.frame.awt;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import mnn.frame.canvas.GActivity;
import mnn.frame.canvas.GActivityUty;
import mnn.frame.canvas.GScreen;

/**
 * The window of a {@link GScreen}: it shows the screen's {@link AwtPanel}; closing it destroys the
 * screen.
 */
public class AwtActivity extends JFrame implements GActivity {
	private static final long serialVersionUID = 1L;
	private GScreen screen;
	private AwtActivityUty uty = new AwtActivityUty(this);

	public AwtActivity(String title) {
		super(title);
		// Closing only disposes this frame; the listener below destroys the screen before that
		// happens.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// activityTerminate also calls dispose, which the close operation then repeats to
				// no effect.
				activityTerminate();
			}
		});
	}

	/**
	 * Opens the window with the screen's panel at w by h.
	 */
	public void show(GScreen screen, int w, int h) {
		// Kept so that terminate and restart can reach the screen later.
		this.screen = screen;
		AwtPanel panel = new AwtPanel(screen);
		panel.setPreferredSize(new Dimension(w, h));
		add(panel);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	@Override
	public void activityTerminate() {
		// The null check means a second terminate, such as a window close after an explicit call,
		// destroys the screen only once.
		if (this.screen != null) {
			this.screen.destroy();
			this.screen = null;
		}
		dispose();
	}

	/** Pauses and resumes the screen, so it saves and loads its state again. */
	@Override
	public void activityRestart() {
		this.screen.setPause(true);
		this.screen.setPause(false);
	}

	@Override
	public int getActivityInfoDisplayDensity() {
		// Dots per inch of the default screen.
		return Toolkit.getDefaultToolkit().getScreenResolution();
	}

	@Override
	public int getActivityInfoDisplayX() {
		return Toolkit.getDefaultToolkit().getScreenSize().width;
	}

	@Override
	public int getActivityInfoDisplayY() {
		return Toolkit.getDefaultToolkit().getScreenSize().height;
	}

	@Override
	public GActivityUty getActivityUty() {
		return this.uty;
	}
}
