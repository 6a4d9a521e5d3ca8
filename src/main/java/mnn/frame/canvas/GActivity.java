/*
 * Host contract that ends or restarts the app, exposes integer display getters and supplies its
 * GActivityUty helper.
 */
package mnn.frame.canvas;

/**
 * {@link GActivity}インターフェース
 */
public interface GActivity {
	public void activityTerminate();
	public void activityRestart();
	public int getActivityInfoDisplayDensity();
	public int getActivityInfoDisplayX();
	public int getActivityInfoDisplayY();
	public GActivityUty getActivityUty();
}
