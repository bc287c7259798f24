// Stand-in for the Google Mobile Ads InterstitialAdLoadCallback (play-services-ads is not served here).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * What an interstitial load reports. Both methods do nothing, so a callback may call through.
 */
public abstract class InterstitialAdLoadCallback {

    /**
     * The load failed.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /**
     * The ad loaded.
     */
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
