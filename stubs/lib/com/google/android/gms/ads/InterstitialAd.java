// Stand-in for the old Google Mobile Ads InterstitialAd (play-services-ads is not served here).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. No ad ever loads: each loadAd ends, later on the main looper, in the
 * listener's onAdFailedToLoad with ERROR_CODE_NO_FILL. isLoaded() stays false and show() does
 * nothing.
 */
public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdListener.postNoFill(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
