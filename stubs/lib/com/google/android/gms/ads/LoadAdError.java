// Stand-in for the Google Mobile Ads LoadAdError (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * The error of an ad that did not load.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
