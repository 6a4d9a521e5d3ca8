/*
 * Stand-in for the ad service's request: not the ad SDK. It only keeps what the caller sets.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public static final String TEST_EMULATOR = "emulator";

	private boolean testing;
	private final Set<String> testDevices = new HashSet<String>();

	public void setTesting(boolean testing) {
		this.testing = testing;
	}

	public void addTestDevice(String device) {
		this.testDevices.add(device);
	}
}
