package mnn.lc;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
