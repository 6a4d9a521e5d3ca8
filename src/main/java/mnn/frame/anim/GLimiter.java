/*
 * Gates actions by wall-clock time: isOn returns true at most once per duration milliseconds. Each
 * true result restarts the period.
 */
package mnn.frame.anim;

public class GLimiter {
	private long start;
	private int duration;
	
	public GLimiter(int millis) {
		start = System.currentTimeMillis();
		duration = millis;
	}
	
	public final boolean isOn() {
		return isOn(System.currentTimeMillis());
	}
	
	public final boolean isOn(long now) {
		boolean res;
		if (now - start < duration) res = false;
		else {
			start = now;
			res = true;
		}
		return res;
	}
	
	public final int getDuration() {
		return duration;
	}
	
	public final void changeDuration(int newDuration) {
		duration = newDuration;
	}
}
