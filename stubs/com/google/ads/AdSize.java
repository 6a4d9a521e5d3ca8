/*
 * Stand-in for the ad service's banner sizes: not the ad SDK.
 */
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
