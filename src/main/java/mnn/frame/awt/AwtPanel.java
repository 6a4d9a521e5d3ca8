/*
 * Connects a Swing panel and a GScreen in both directions. The constructor registers the panel
 * with the screen. The screen then asks for a redraw through paint, which is queued, or through
 * paintNow, which is synchronous. Swing calls paintComponent, and each call wraps its Graphics in
 * a new AwtGraphics. Mouse and key listeners feed one GInput made for this screen, and destroy
 * detaches those listeners.
 */
package mnn.frame.awt;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import mnn.frame.base.GPanel;
import mnn.frame.canvas.GInput;
import mnn.frame.canvas.GInput.GInputEvent;
import mnn.frame.canvas.GScreen;

/**
 * The panel a {@link GScreen} paints on: it paints through GScreen.paint and hands mouse press,
 * drag and release and typed keys to the screen's {@link GInput}.
 */
public class AwtPanel extends JPanel implements GPanel {
	private static final long serialVersionUID = 1L;
	private final GScreen screen;
	private final MouseAdapter mouse;
	private final KeyAdapter keys;

	public AwtPanel(GScreen screen) {
		this.screen = screen;
		final GInput input = new GInput(screen);
		this.mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A press takes keyboard focus so that typed keys reach the key listener;
				// setFocusable below is what lets the panel receive that focus.
				requestFocusInWindow();
				input.onDown(new GInputEvent(e.getX(), e.getY(), GInputEvent.DOWN));
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// Only drags are forwarded. Movement without a button pressed is not, because
				// mouseMoved is not overridden.
				input.onMove(new GInputEvent(e.getX(), e.getY(), GInputEvent.MOVE));
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				input.onUp(new GInputEvent(e.getX(), e.getY(), GInputEvent.UP));
			}
		};
		this.keys = new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				input.onKey(new GInput.GInputEventKey(e.getKeyChar()));
			}
		};
		addMouseListener(this.mouse);
		addMouseMotionListener(this.mouse);
		addKeyListener(this.keys);
		setFocusable(true);
		screen.setGPanel(this);
	}

	@Override
	protected void paintComponent(Graphics g) {
		this.screen.paint(new AwtGraphics((Graphics2D)g));
	}

	@Override
	public void paint() {
		repaint();
	}

	@Override
	public void paintNow() {
		paintImmediately(0, 0, getWidth(), getHeight());
	}

	/** Input stops reaching the screen. */
	@Override
	public void destroy() {
		removeMouseListener(this.mouse);
		removeMouseMotionListener(this.mouse);
		removeKeyListener(this.keys);
	}
}
