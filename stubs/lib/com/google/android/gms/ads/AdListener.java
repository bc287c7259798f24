// Stand-in for the old Google Mobile Ads AdListener (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * Callbacks of a banner or interstitial. Every method does nothing, so a listener overrides only
 * the ones it needs.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
