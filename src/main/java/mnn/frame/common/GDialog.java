package mnn.frame.common;

import mnn.frame.anim.GAnimation;
import mnn.frame.anim.GAnimationExecutor;
import mnn.frame.anim.GSequence;
import mnn.frame.base.GConst.GAlign;
import mnn.frame.base.GConst.GAlignV;
import mnn.frame.base.GFont;
import mnn.frame.base.GGraphics;
import mnn.frame.base.GMatrix;
import mnn.frame.base.GPoint;
import mnn.frame.canvas.GActorA;
import mnn.frame.canvas.GInput.GInputEvent;
import mnn.frame.canvas.GInput.GInputEventKey;
import mnn.frame.canvas.GScene;
import mnn.frame.ctrl.GTextArea;

/**
 * Dialog widget
 */
public class GDialog implements GScene
{
	/** if dialog waits for close */
	private boolean closed, isclosing;
	/**
	 * Index of the pressed button, or -1 while no button has been pressed since open.
	 */
	private int bResult;
	/** animation executors */
	private GSequence animIn, animOut;
	/** dialog resources */
	private String title, bButtonTexts[];
	private GPoint pos_title;
	private GFont fontTitle, fontButton;
	/** elements */
	private GButton[] bButtons;
	private DialogExecutor closeHandler;
	private GButton.ButtonPainter bPainter;
	private GScene parent;
	/** external info panel */
	private GActorA bInfoPanel;
	private GTextArea bInfoPanelText;
	/** dialog constructor */
	public GDialog()
	{
		// init dialog elements
		bInfoPanel = new GActorA();
		// invisible
		bInfoPanel.setVisible(false);
		// text
		bInfoPanelText = new GTextArea();
		bInfoPanelText.setTextLineHeight(1.25f);
	}
	/** set dialog region */
	public void setDialogSize(int x, int y, int w, int h)
	{
		bInfoPanel.setPos(x, y);
		bInfoPanel.setVirtualImage(w, h);
	}
	/** set dialog fonts */
	public void setDialogFont(GFont fTitle, GFont fText, GFont fButton)
	{
		this.fontTitle = fTitle;
		this.bInfoPanelText.setTextFont(fText);
		this.fontButton = fButton;
	}
	/** set dialog data */
	public void setDialogData(String title, String text, String[] strings)
	{
		setDialogData(title, text, strings, 1f);
	}
	public void setDialogData(String title, String text, String[] strings, float zf)
	{
		this.title = title;
		bButtons = new GButton[strings.length];
		bPainter = new BPainter();
		// update text
		int dx = bInfoPanel.getImageDX(), dy = bInfoPanel.getImageDY();
		bInfoPanelText.setText(text);
		bInfoPanelText.setTextSize(dx, dy);
		// Offsets scale with zf, so a zf of 2 puts the text 50 pixels down and the title 20.
		bInfoPanelText.setTextPos(0, (int) (25 * zf));
		bInfoPanelText.setTextPadding((int) (10*zf), (int) (24 * zf));
		// fixed
		pos_title = new GPoint(dx / 2, (int) (10*zf));
		// Each button gets an equal slice of the width and three quarters of it for its own width;
		// 3 buttons in 300 pixels give 100 wide slices and 75 wide buttons, centred at 50, 150 and
		// 250 on the bottom row.
		int space = dx / strings.length, bW = (int) (space * .75), bH = (int)(30*zf), bY = dy - bH;
		BHandler bHandler = new BHandler();
		for(int i = 0; i < strings.length; i++) {
			GButton b = new GButton(null, space * i + space / 2, bY, bHandler);
			// The ctx holds the button index, which BPainter uses to pick the label and BHandler
			// reports as the result.
			b.setCtx(i);
			b.setRenderer(bPainter);
			b.setVirtualImage(bW, bH);
			bButtons[i] = b;
		}
		this.bButtonTexts = strings;
	}
	/** get dialog result after callback execution */
	public int getDialogResult()
	{ return bResult; }
	/** open dialog executor */
	public void open(GScene parent, GAnimation aIn, GAnimation aOut, DialogExecutor closeHandler)
	{
		this.parent = parent;
		this.closeHandler = closeHandler;
		// Resetting to -1 keeps a result from an earlier opening from closing the dialog at once.
		this.bResult = -1;
		// A new opening waits for its own close, so the close callback runs again.
		this.closed = this.isclosing = false;
		// animations
		animIn = new GSequence();
		if(aIn != null) animIn.add(aIn);
		animOut = new GSequence();
		if(aOut != null) animOut.add(aOut);
		// exec callback
		animOut.add(new GAnimationExecutor(new Runnable() {
			@Override
			public void run() {
				isclosing = true;
			}
		}));
		// set up dialog animation
		animIn.position(bInfoPanel);
		// start animation
		bInfoPanel.setAnimation(animIn);
		// visible
		bInfoPanel.setVisible(true);
		// reset animation timer
		bInfoPanel.resetAnimations();
	}
	/** close dialog executor */
	protected void onDialogClose()
	{
		// Called once per opening, because open resets closed.
		closeHandler.onDialogButton(getDialogResult());
	}
	public void destroy()
	{
		if(bInfoPanel != null) bInfoPanel.destroy();
		if(bButtons != null) {
			for(int i=0;i<bButtons.length;i++) {
				if(bButtons[i] != null) bButtons[i].destroy();
			}
		}
	}
	/** render dialog itself */
	public void render(GGraphics g)
	{
		// check visibilities
		if(!bInfoPanel.getVisible()) return;
		// push matrix
		GMatrix save = g.getMatrix();
		float saveA = g.getAlpha();
		// update actor
		bInfoPanel.transform();
		// apply info panel matrix
		GMatrix cm = bInfoPanel.getMatrix();
		g.transform(cm);
		g.setAlpha(bInfoPanel.getAlpha());
		// draw info panel
		int arc = 20;
		g.setColor(180, 180, 180);
		g.drawRoundRect(0, 0, bInfoPanel.getImageDX(), bInfoPanel.getImageDY(), arc, arc, true);
		g.setColor(0, 0, 0);
		// Three nested outlines, one pixel apart, form a 3 pixel border.
		for(int i = 0;i < 3;i++)
			g.drawRoundRect(i, i, bInfoPanel.getImageDX()-i*2, bInfoPanel.getImageDY()-i*2, arc, arc, false);
		// title
		g.setColor(80, 00, 0);
		g.setFont(fontTitle);
		g.setTextAlign(GAlign.C, GAlignV.Top);
		g.drawText(title, pos_title.x, pos_title.y);
		// text area
		g.setColor(00, 80, 00);
		g.setTextAlign(GAlign.L, GAlignV.Top);
		bInfoPanelText.render(g);
		// draw buttons
		for(int i = 0;i < bButtons.length;i++) {
			GButton b = bButtons[i];
			b.render(g);
		}
		// pop matrix
		g.setMatrix(save);
		g.setAlpha(saveA);
	}
	// ---------------------------------------------------------
	// SCENE IMPLEMENTATION
	// ---------------------------------------------------------
	@Override
	public void onPrepare()
	{}
	@Override
	public boolean onUpdate()
	{
		// update under parent scene
		parent.onUpdate();
		// check its visibility
		if(!bInfoPanel.getVisible()) return false;
		// update all elements
		for(int i=0;i<bButtons.length;i++)
			bButtons[i].update();
		bInfoPanel.update();
		// if we are waiting for hiding this means the last frame is closing
		if(isclosing && closed == false) {
			closed = true;
			onDialogClose();
		}
		// ok
		return true;
	}
	@Override
	public void onRender(GGraphics g)
	{
		// render parent scene
		parent.onRender(g);
		// render dialog itself
		render(g);
	}
	@Override
	public boolean onInput(GInputEvent e)
	{
		// Input is ignored while the panel animates, so no button can be pressed during the
		// opening or closing.
		if(bInfoPanel.isInAnimation()) return false;
		// check inverse matrix transformation
		GPoint np = bInfoPanel.inverseTransform(e.x, e.y);
		// The event is rewritten in place into panel coordinates, so the caller sees the changed x
		// and y afterwards.
		e.x = np.x; e.y = np.y;
		// update all buttons, they will call action handler directly
		for(int i = 0;i < bButtons.length;i++)
			bButtons[i].checkButton(e);
		// on dialog result execute
		if(bResult != -1) close();
		// all is consumed
		return false;
	}
	@Override
	public boolean onInputKey(GInputEventKey e) {
		// not handled
		return false;
	}
	/** close dialog actions */
	private void close()
	{
		// start close animation with executor to end to the closeHandler as listened animation end
		bInfoPanel.setAnimation(animOut);
		bInfoPanel.resetAnimations();
	}
	// ---------------------------------------------------------
	// PAINTER AND HANDLER IMP
	// ---------------------------------------------------------
	/** custom button painter */
	class BPainter implements GButton.ButtonPainter
	{
		@Override
		public void onRender(GButton button, GGraphics g) {
			// The painter transforms the button itself, because it draws from its own position and
			// size rather than through the default render.
			button.transform();
			// button rect
			g.setColor(255, 255, 255);
			g.drawRoundRect(button.getX() - button.getDX() / 2, button.getY() - button.getDY() / 2, button.getDX(), button.getDY(),
					8, 8, true);
			g.setColor(80, 80, 80);
			g.drawRoundRect(button.getX() - button.getDX() / 2, button.getY() - button.getDY() / 2, button.getDX(), button.getDY(),
					8, 8, false);
			// text
			g.setFont(fontButton);
			g.setTextAlign(GAlign.C, GAlignV.Middle);
			int pressOffset;
			// A pressed button draws its label 2 pixels lower to look pushed in.
			if(button.isPressed()) pressOffset = 2; else pressOffset = 0;
			g.setColor(80, 80, 80);
			g.drawText(bButtonTexts[(Integer) button.getCtx()], button.getX(), button.getY() + pressOffset + 1);
			g.setColor(0, 0, 0);
			g.drawText(bButtonTexts[(Integer) button.getCtx()], button.getX(), button.getY() + pressOffset);
		}
	}
	/** button action handler */
	class BHandler implements GButton.ButtonAction
	{
		@Override
		public void onDown(GButton src, GInputEvent e) {
			src.setZoom(0.95f);
		}
		@Override
		public void onUp(GButton src, GInputEvent e) {
			src.setZoom(1f);
		}
		@Override
		public void onClick(GButton src, GInputEvent e) {
			// Setting the result here is what makes onInput start closing once all buttons have
			// been checked.
			bResult = (Integer) src.getCtx(); // result is checked on input
			closeHandler.onDialogClick(bResult);
		}
	}
	// ---------------------------------------------------------
	// CALLBACK INTERFACE
	// ---------------------------------------------------------
	/** interface for dialog callbacks */
	public interface DialogExecutor
	{
		/** called as begin of close dialog animation */
		void onDialogClick(int result);
		/** called when dialog animation is ended */
		void onDialogButton(int result);
	}
}
