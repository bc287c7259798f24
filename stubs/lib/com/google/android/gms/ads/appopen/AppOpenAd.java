// Stand-in for the Google Mobile Ads AppOpenAd (play-services-ads is not served here).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * An app-open ad. No ad ever loads: load() ends, later on the main looper, in the callback's
 * onAdFailedToLoad with a "no fill" error, so no instance is ever handed out.
 */
public class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * Loads an ad for the unit id in the given orientation.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation, final AppOpenAdLoadCallback loadCallback) {
        // Posted, so the answer comes after the call returns, as a real load's does.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    /**
     * Shows the ad. Nothing loads, so there is nothing to show.
     */
    public void show(Activity activity) {
    }

    /**
     * Sets what the shown ad reports.
     */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * What an app-open load reports.
     */
    public abstract static class AppOpenAdLoadCallback {

        /**
         * The load failed.
         */
        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }

        /**
         * The ad loaded.
         */
        public void onAdLoaded(AppOpenAd appOpenAd) {
        }
    }
}
