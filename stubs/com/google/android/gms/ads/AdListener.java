// Stand-in for the ad SDK, which no registry here serves: only what BrowserLoader calls.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the SDK class also has onAdFailedToLoad and onAdClosed.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
