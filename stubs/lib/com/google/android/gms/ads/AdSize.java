// Stand-in for the old Google Mobile Ads AdSize (play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * The size of a banner, in dp.
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
