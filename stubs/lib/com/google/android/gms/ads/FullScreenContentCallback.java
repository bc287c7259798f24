// Stand-in for the Google Mobile Ads FullScreenContentCallback (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * What a shown full-screen ad reports. Every method does nothing, so a callback overrides only the
 * ones it needs.
 */
public abstract class FullScreenContentCallback {

    /**
     * The ad was dismissed.
     */
    public void onAdDismissedFullScreenContent() {
    }

    /**
     * The ad failed to show.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    /**
     * The ad recorded an impression.
     */
    public void onAdImpression() {
    }

    /**
     * The ad showed.
     */
    public void onAdShowedFullScreenContent() {
    }
}
