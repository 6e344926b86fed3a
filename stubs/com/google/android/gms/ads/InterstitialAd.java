// Stand-in for the ad SDK's interstitial: it counts as loaded once loadAd ran. It shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	/**
	 * Marks the ad loaded at once without any request. In the SDK, isLoaded stays false until an
	 * ad arrives.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
	}
}
