// Stand-in for the ad SDK's interstitial load callback, under the name SplashActivity calls (the SDK is not served here).
package c7;

import s6.o_2;

/**
 * What an interstitial load reports. Both methods do nothing, so a callback may call through.
 */
public abstract class b_2 {

    /**
     * The load failed.
     */
    public void a(o_2 loadAdError) {
    }

    /**
     * The ad loaded.
     */
    public void b(a_2 interstitialAd) {
    }
}
