/*
 * Step-through selection box showing a label and the current entry of a string list. A down then
 * an up inside it calls onComboFocus and marks it selected. While it is selected, its previous and
 * next buttons are checked and drawn, and a shared handler moves cur_idx by one and calls
 * onComboChange. setComboLook and setComboData must both run before render or checkCombo.
 */
package mnn.frame.common;

import mnn.frame.base.GConst.GAlign;
import mnn.frame.base.GConst.GAlignV;
import mnn.frame.base.GFont;
import mnn.frame.base.GGraphics;
import mnn.frame.base.GImage;
import mnn.frame.base.GPoint;
import mnn.frame.base.GRectangle;
import mnn.frame.canvas.GActorA;
import mnn.frame.canvas.GInput.GInputEvent;

public class GCombo extends GActorA
{
	private ComboAction target;
	private GFont fontTxt;
	private GRectangle area;
	private GPoint pos_label, pos_value;
	private GButton b_p, b_n;
	private String txt_label, txt_value;
	private String[] values;
	private int cur_idx;
	/**
	 * Set when a down lands inside the box; cleared when the pointer leaves or lifts, so focus
	 * needs both the down and the up inside.
	 */
	private boolean trigger;
	private boolean isSelected;
	/** implement button action for combo usage */
	private class ComboHandler extends ButtonActionDefault
	{
		@Override
		public void onClick(GButton src, GInputEvent e) {
			// Both buttons share this handler, so the source is told apart by reference.
			if(src == b_n) execValueNext();
			else if(src == b_p) execValuePrevious();
		}
	}
	/** create combo */
	public GCombo()
	{
		super();
	}
	/** set resources for combo */
	public final void setComboLook(GRectangle r, GFont fontTxt, GImage[] gImages)
	{
		// text font
		this.fontTxt = fontTxt;
		// init area
		area = new GRectangle(r.x - r.width / 2, r.y - r.height / 2, r.width, r.height);
		// init image and set as virtual
		setPos(r.x, r.y);
		setVirtualImage(r.width, r.height);
		ComboHandler comboHandler = new ComboHandler();
		// r is given by its centre and area turns it into a top-left corner: r.x 100 with width
		// 200 gives area.x 0. The previous button sits at the centre and the next one 16 pixels in
		// from the right edge.
		b_p = new GButton(gImages[0], r.x, r.y, comboHandler);
		b_n = new GButton(gImages[1], r.x + r.width / 2 - 16, r.y, comboHandler);
		// label position
		pos_label = new GPoint(area.x + 15, getY());
		// Value text is centred at three quarters of the inner width: with area.x 0 and width 200
		// it lands at x 144.
		pos_value = new GPoint(area.x + ((area.width-8) * 3) / 4, getY());
		// transform images
		transform();
		b_n.transform();
		b_p.transform();
	}
	/** set selected */
	public final void setSelected(boolean v)
	{
		isSelected = v;
	}
	/** is selected */
	public final boolean getSelected()
	{
		return isSelected;
	}
	/** set combo resources */
	public final void setComboData(String label, String[] values, int selected, ComboAction action)
	{
		this.txt_label = label;
		this.values = values;
		// selected must be a valid index into values, because updateValueText reads it at once.
		this.cur_idx = selected;
		this.target = action;
		updateValueText();
	}
	/** get combo selected index */
	public final int getComboIndex()
	{
		return cur_idx;
	}
	@Override
	public final void destroy()
	{
		super.destroy();
	}
	/** check combo event */
	public final boolean checkCombo(GInputEvent e)
	{
		boolean hit;
		if(!super.getVisible()) return false;
		hit = hit(e.x, e.y);
		if(trigger) {
			if(!hit) {
				trigger = false;
			}
			else if(e.isUp()) {
				trigger = false;
				if(target != null) {
					// Focus and selection happen only when an action is set; isSelected is cleared
					// only through setSelected(false).
					target.onComboFocus(this, getCtx());
					setSelected(true);
				}
			}
		}
		else if(hit && e.isDown()) {
			trigger = true;
		}
		// The arrow buttons get the event after the box's own check, and only while the box is
		// selected.
		if(isSelected) {
			b_p.checkButton(e);
			b_n.checkButton(e);
		}
		return hit;
	}
	/** render on the target graphics */
	@Override
	public void render(GGraphics g)
	{
		drawBack(g);
		drawText(g, txt_label, pos_label, GAlign.L);
		drawText(g, txt_value, pos_value, GAlign.C);
		if(isSelected) {
			// The next arrow hides on the last entry and the previous arrow on the first.
			if(cur_idx < values.length - 1) b_n.render(g);
			if(cur_idx > 0) b_p.render(g);
		}
	}
	/** combo interface */
	public interface ComboAction
	{
		/** on selected a value */
		void onComboChange(GCombo src, Object ctx);
		/** on focus gained */
		void onComboFocus(GCombo src, Object ctx);
	}
	// ---------------------------------------------------------
	// DRAW
	// ---------------------------------------------------------
	/** draw back box area */
	private final void drawBack(GGraphics g)
	{
		if(!isSelected) g.setColor(180, 180, 180, 80);
		else g.setColor(80, 80, 80, 80);
		g.drawRoundRect(area.x, area.y, area.width, area.height, 25, 25, true);
	}
	/** draw a text with shadow effect */
	private final void drawText(GGraphics g, String txt, GPoint pos, GAlign align)
	{
		g.setTextAlign(align, GAlignV.Middle);
		g.setFont(fontTxt);
		g.setColor(150, 150, 150);
		// A gray copy one pixel down and to the right, under the black text, gives the shadow.
		g.drawText(txt, pos.x + 1, pos.y + 1);
		g.setColor(0, 0, 0);
		g.drawText(txt, pos.x, pos.y);
	}
	// ---------------------------------------------------------
	// VALUES
	// ---------------------------------------------------------
	/** on previous button */
	private final void execValuePrevious()
	{
		cur_idx--;
		// Stepping below the first entry is undone with no callback: index 0 goes to -1 and back
		// to 0.
		if(cur_idx < 0) {
			cur_idx = 0;
		}
		else {
			updateValueText();
			target.onComboChange(this, getCtx());
		}
	}
	/** on next button */
	private final void execValueNext()
	{
		cur_idx++;
		// The same clamp applies at the top: with three values, index 2 becomes 3 and returns to
		// 2, with no callback.
		if(cur_idx >= values.length) {
			cur_idx = values.length-1;
		}
		else {
			updateValueText();
			target.onComboChange(this, getCtx());
		}
	}
	/** update value text */
	private final void updateValueText()
	{
		txt_value = values[cur_idx];
	}
}
