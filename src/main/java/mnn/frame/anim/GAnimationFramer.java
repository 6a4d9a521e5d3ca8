/*
 * Steps an actor through sprite-library images listed in frames, spread evenly across duration + 1
 * updates.
 */
package mnn.frame.anim;

import mnn.frame.base.GImage;
import mnn.frame.canvas.GActor;
import mnn.frame.canvas.SpriteLibrary;

public class GAnimationFramer extends GAnimationAbstract {
	private SpriteLibrary sl;
	private int[] frames;
	private int duration;

	public GAnimationFramer(SpriteLibrary sl, int[] frames, int duration) {
		this.sl = sl;
		this.frames = frames;
		super.tick = 0;
		this.duration = duration;
	}
	
	@Override
	public final boolean update(GActor a) {
		boolean res;
		if (tick > duration) res = false;
		else {
			// With 3 frames and duration 4, ticks 0 to 4 give indexes 0, 0, 1, 1, 2; duration 0
			// divides by zero.
			int ix = (frames.length - 1) * tick / duration;
			int num = frames[ix];
			
			GImage img = sl.getImage(num);
			a.setImage(img);
			tick++;
			res = true;
		}
		return res;
	}
}
