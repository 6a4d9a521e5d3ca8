package mnn.frame.common;

import mnn.frame.base.GGraphics;
import mnn.frame.base.GImage;
import mnn.frame.canvas.GActorA;
import mnn.frame.canvas.GInput.GInputEvent;

/**
 * Image button that fires onDown on press, onUp when the pointer leaves or lifts, and onClick only
 * when it lifts over the button.
 */
public class GButton extends GActorA
{
	/** button trigger state */
	private boolean trigger;
	/** button image down */
	private GImage imgD, imgUp;
	/** target for event */
	private ButtonAction target;
	/*
	 * custom renderer
	 */
	private ButtonPainter customRender;
	/** default constructor */
	public GButton()
	{}
	/** init button with image and action */
	public GButton(GImage im, int x, int y, ButtonAction action)
	{
		super(im, x, y, null);
		// The down image is left null here, so a press keeps the up image and only the action
		// reacts.
		setButtonImages(im, null, action);
	}
	public final GImage getButtonImage()
	{ return imgUp; }
	public final GImage getButtonImageDown() {
		return imgD;
	}
	public final boolean isPressed()
	{ return trigger; }
	public final void resetPressed()
	{ trigger = false; }
	/** init using image and down image as references */
	public void setButtonImages(GImage imgUp, GImage imgD, ButtonAction action)
	{
		// A null up image keeps the actor's current image but still clears the stored one.
		if(imgUp != null) super.setImage(imgUp);
		this.target = action;
		this.imgUp = imgUp;
		this.imgD = imgD;
	}
	@Override
	public void destroy()
	{
		super.destroy();
		// The button destroys both images it holds, so the same image must not be shared with
		// another live owner.
		if(imgUp != null) imgUp.destroy();
		if(imgD != null) imgD.destroy();
	}
	/** set custom renderer for button */
	public void setRenderer(ButtonPainter painter)
	{
		customRender = painter;
	}
	/** check input for button status and bounds, true if pointer is over button */
	public boolean checkButton(GInputEvent e)
	{
		boolean hit;
		// A hidden button ignores input and never changes its pressed state.
		if(!super.getVisible()) return false;
		hit = hit(e.x, e.y);
		if(trigger) {
			// Leaving the button while pressed cancels the press: onUp fires but onClick does not.
			if(!hit) {
				if(imgUp != null) setImage(imgUp);
				if(target != null) target.onUp(this, e);
				trigger = false;
			}
			else if(e.isUp()) {
				// The pressed state is cleared before the callbacks, so an onClick that reads
				// isPressed sees false.
				trigger = false;
				if(imgUp != null) setImage(imgUp);
				if(target != null) {
					target.onUp(this, e);
					target.onClick(this, e);
				}
			}
		}
		else if(hit && e.isDown()) {
			trigger = true;
			if(imgD != null) setImage(imgD);
			if(target != null) target.onDown(this, e);
		}
		// Returns whether the pointer is over the button, whether or not the event changed its
		// state.
		return hit;
	}
	@Override
	public void render(GGraphics g)
	{
		// A custom painter replaces the default drawing and can call onRender to get it back.
		if(customRender != null) customRender.onRender(this, g);
		else super.render(g);
	}
	public final void onRender(GGraphics g)
	{
		/*
		 * this is for custom button rendering
		 */
		super.render(g);
	}
	/**
	 * interface for both manage and implement custom render method
	 */
	public interface ButtonPainter
	{
		void onRender(GButton button, GGraphics g);
	}
	public interface ButtonAction
	{
		void onDown(GButton src, GInputEvent e);
		void onUp(GButton src, GInputEvent e);
		void onClick(GButton src, GInputEvent e);
	}
}
