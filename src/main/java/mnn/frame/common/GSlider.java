/*
 * Horizontal value slider whose own image is the thumb. The thumb moves along a track whose ends
 * sit half an image width inside the given area, and an int value maps linearly to x. A down
 * inside the area starts a drag in which each later event recomputes the value from pointer x
 * until an up ends it. Optional previous and next buttons step the value by one. setSliderData and
 * setSliderRange must both run before any value is set, since the track ends and the range feed
 * the mapping.
 */
package mnn.frame.common;

import mnn.frame.base.GGraphics;
import mnn.frame.base.GImage;
import mnn.frame.base.GPoint;
import mnn.frame.base.GRectangle;
import mnn.frame.canvas.GActorA;
import mnn.frame.canvas.GInput.GInputEvent;
import mnn.frame.common.GButton.ButtonAction;

public class GSlider extends GActorA
{
	private SliderAction target;
	private SliderPainter customRender;
	/**
	 * trigger stays true from a down inside the area until the next up.
	 */
	private boolean trigger, hasButtons;
	private GImage imgUp;
	private GRectangle area;
	private GPoint pos_from, pos_to;
	private GButton bP, bN;
	private int paddingout;
	private int currentValue;
	private int rangeFrom, rangeTo, range;
	private class BHandler implements ButtonAction
	{
		@Override
		public void onDown(GButton src, GInputEvent e) {
			src.setZoom(.95f);
		}
		@Override
		public void onUp(GButton src, GInputEvent e) {
			src.setZoom(1f);
		}
		@Override
		public void onClick(GButton src, GInputEvent e) {
			// Steps of one go through setSliderValue, so they are clamped and fire onChangeValue
			// before onBClick.
			if(src == bP) setSliderValue(getSliderValue() - 1);
			if(src == bN) setSliderValue(getSliderValue() + 1);
			if(target != null) target.onBClick(src, e);
		}
	}
	public GSlider()
	{
		super();
	}
	public GSlider(GImage im, GRectangle area, SliderAction target)
	{
		super(im);
		setSliderData(im, null, null, area, 0, target);
	}
	/** Set data for slider usage */
	public void setSliderData(GImage img, GImage img_p, GImage img_n, GRectangle area, int paddingout, SliderAction target)
	{
		// image and area
		if(img != null) super.setImage(img);
		this.imgUp = img;
		this.area = area;
		this.target = target;
		this.paddingout = paddingout;
		// from and to
		this.pos_from = new GPoint(area.x + img.getWidth() / 2, area.y + area.height / 2);
		this.pos_to = new GPoint(area.x + area.width - img.getWidth() / 2, area.y + area.height / 2);
		// create handler for button
		BHandler bHandler = new BHandler();
		// create buttons
		if(img_p != null && img_n != null) {
			// The buttons sit just outside the area's left and right edges, paddingout pixels
			// away.
			bP = new GButton(img_p, area.x - img_p.getWidth() / 2 - paddingout,
					area.y + area.height / 2, bHandler);
			bN = new GButton(img_n, area.x + area.width + img_n.getWidth() / 2 + paddingout,
					area.y + area.height / 2, bHandler);
			hasButtons = true;
		}
	}
	/** Set value range for slider */
	public void setSliderRange(int from, int to)
	{
		range = to - from;
		rangeFrom = from;
		rangeTo = to;
	}
	public void setSliderValue(int value)
	{
		if(value < rangeFrom) value = rangeFrom;
		else if(value > rangeTo) value = rangeTo;
		// Example: range 0 to 10 and value 5 give perc 0.5, which puts the thumb at x 110 on a
		// 20-to-200 track. onChangeValue fires on every call, even when the value is unchanged.
		float perc = (float) (value - rangeFrom) / range;
		setPos(pos_from.x + (int) ((pos_to.x - pos_from.x) * perc), pos_from.y);
		currentValue = value;
		// update buttons visibility
		if(hasButtons) {
			// Each arrow hides at its own end of the range.
			bP.setVisible(value > rangeFrom);
			bN.setVisible(value < rangeTo);
		}
		// execute callback
		if(target != null) target.onChangeValue(this, value);
	}
	/** Get current slider value */
	public int getSliderValue()
	{
		return currentValue;
	}
	/** set custom renderer for slider */
	public void setSliderRenderer(SliderPainter painter)
	{
		customRender = painter;
	}
	/** Check for slider events and input */
	public boolean checkSlider(GInputEvent e)
	{
		boolean hit;
		if(!super.getVisible()) return false;
		if(hasButtons) {
			bP.checkButton(e);
			bN.checkButton(e);
		}
		hit = hitArea(e.x, e.y);
		if(trigger) {
			// While dragging, the area is not checked again, so moving outside it still updates,
			// with the value clamped to the range.
			adjustPosition(e.x, e.y);
			if(e.isUp()) {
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
			if(hit) adjustPosition(e.x, e.y);
			if(target != null) target.onDown(this, e);
		}
		return hit;
	}
	/** slider interface */
	public interface SliderAction
	{
		void onChangeValue(GSlider src, int value);
		void onDown(GSlider src, GInputEvent e);
		void onUp(GSlider src, GInputEvent e);
		void onClick(GSlider src, GInputEvent e);
		void onBClick(GButton src, GInputEvent e);
	}
	@Override
	public void render(GGraphics g)
	{
		// The track is drawn first so the buttons and thumb land on top of it.
		g.setColor(0, 0, 0);
		g.drawRoundRect(pos_from.x, pos_from.y - 1, (pos_to.x - pos_from.x), 3, 2, 2, true);
		if(hasButtons) {
			bP.render(g);
			bN.render(g);
		}
		if(customRender != null) customRender.onRender(this, g);
		else super.render(g);
	}
	public final void onRender(GGraphics g)
	{
		// Lets a SliderPainter draw the default image without calling render again.
		super.render(g);
	}
	public interface SliderPainter
	{
		void onRender(GSlider src, GGraphics g);
	}
	@Override
	public void destroy()
	{
		super.destroy();
		if(imgUp != null) imgUp.destroy();
		if(bP != null) bP.destroy();
		if(bN != null) bN.destroy();
	}
	private final boolean hitArea(int x, int y)
	{
		return x >= area.x && x <= area.x + area.width && y >= area.y && y <= area.y + area.height;
	}
	/** Recompute position on pointer event */
	private void adjustPosition(int x, int y)
	{
		float perc = (float)(x - area.x) / area.width;
		// Example: area.x 10, width 200, range 0 to 10 and pointer x 115 give perc 0.525 and value
		// 5, because the cast truncates.
		int value = rangeFrom + (int)(range * perc);
		setSliderValue(value);
	}
}
