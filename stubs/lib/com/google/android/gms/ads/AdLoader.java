// Stand-in for the Google Mobile Ads AdLoader of native ads (play-services-ads is not served here).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Loads a native ad. No ad ever loads: each loadAd ends, later on the main looper, in the
 * listener's onAdFailedToLoad with ERROR_CODE_NO_FILL.
 */
public class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdListener.postNoFill(adListener);
    }

    public static class Builder {

        private final Context context;
        private final String adUnitId;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
