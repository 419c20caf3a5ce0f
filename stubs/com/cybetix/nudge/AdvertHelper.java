// Stand-in for the ad service, which is not here: there are no ads, so no interstitial ever loads.
package com.cybetix.nudge;

import android.app.Activity;

public class AdvertHelper {

	public interface InterstitialListener {
		void onClosed();

		void onNotLoaded();
	}

	public AdvertHelper(Activity activity, String bannerId, String interstitialId) {
	}

	public void openInterstitialAd(InterstitialListener listener) {
		listener.onNotLoaded();
	}
}
