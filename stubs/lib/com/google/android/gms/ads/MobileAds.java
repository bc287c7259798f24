// Stand-in for the old Google Mobile Ads MobileAds (play-services-ads is not served here).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The SDK's start. There is nothing to start.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
