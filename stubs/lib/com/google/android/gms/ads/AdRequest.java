// Stand-in for the Google Mobile Ads AdRequest, of the old API and the newer one (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing: no ad is ever served.
 */
public class AdRequest {

    /**
     * Error code reported by every load: no ad to show.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
