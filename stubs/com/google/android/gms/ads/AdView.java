// Stand-in for the ad SDK, which no registry here serves: an empty banner view that fetches
// nothing and logs what it would load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * The size is dropped; the SDK's AdView throws IllegalStateException from loadAd when the size
	 * or ad unit id is unset.
	 */
	public void setAdSize(AdSize size) {
	}

	/**
	 * Logs even when no id is set.
	 */
	public void loadAd(AdRequest request) {
		Log.i("Ads", "banner loaded: " + adUnitId);
	}
}
