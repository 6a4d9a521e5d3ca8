/*
 * Default press feedback for buttons: zoom shrinks to 0.95 on down and returns to 1 on up;
 * subclasses supply onClick.
 */
package mnn.frame.common;

import mnn.frame.canvas.GInput.GInputEvent;
import mnn.frame.common.GButton.ButtonAction;

public abstract class ButtonActionDefault implements ButtonAction
{
	@Override
	public void onDown(GButton src, GInputEvent e)
	{
		src.setZoom(0.95f);
	}
	@Override
	public void onUp(GButton src, GInputEvent e)
	{
		src.setZoom(1f);
	}
	@Override
	public abstract void onClick(GButton src, GInputEvent e);
}
