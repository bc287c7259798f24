// Stand-in for the ad SDK's full-screen content callback, under the name SplashActivity calls (the SDK is not served here).
package s6;

/**
 * What a shown full-screen ad reports. Every method does nothing, so a callback overrides only the
 * ones it needs.
 */
public abstract class n_2 {

    /**
     * The ad was dismissed.
     */
    public void b() {
    }

    /**
     * The ad failed to show.
     */
    public void c(a_2 adError) {
    }

    /**
     * The ad recorded an impression.
     */
    public void d() {
    }

    /**
     * The ad showed.
     */
    public void e() {
    }
}
