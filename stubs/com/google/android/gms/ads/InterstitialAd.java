// Stand-in for the ad SDK, which no registry here serves: fetches nothing, finishes loading later
// on the main thread as the real one does, and logs what it loads and shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Always succeeds, even with no ad unit id, where the SDK throws. The posted task logs and
		// calls onAdLoaded once the main looper runs, and there is no failure path.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Log.i("Ads", "interstitial loaded: " + adUnitId);
				if (listener != null) listener.onAdLoaded();
			}
		});
	}

	/**
	 * Logs even before any load has finished; the SDK's show() displays nothing until the ad is
	 * loaded.
	 */
	public void show() {
		Log.i("Ads", "interstitial shown: " + adUnitId);
	}
}
