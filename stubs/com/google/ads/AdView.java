/*
 * Stand-in for the ad service's banner view: not the ad SDK. It only shows a plain "ad"
 * placeholder where the banner would be; no request leaves the device.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private boolean destroyed;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.setGravity(Gravity.CENTER);
		this.setMinimumHeight(50);
		this.setBackgroundColor(Color.LTGRAY);
		this.setTextColor(Color.BLACK);
	}

	public void loadAd(AdRequest request) {
		if (!this.destroyed) {
			this.setText("ad");
		}
	}

	public void destroy() {
		this.destroyed = true;
		this.setText("");
	}
}
