// Stand-in for the old Google Mobile Ads AdListener (play-services-ads is not served here).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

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

    /** Reports "no fill" to the listener later on the main looper, so one set after loadAd still hears it. */
    static void postNoFill(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
