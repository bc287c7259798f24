// Stand-in for the ad SDK's ad request and its builder, under the names SplashActivity calls (the SDK is not served here).
package s6;

/**
 * An ad request. It carries nothing: no ad is ever served.
 */
public class g_2 {

    public static class a_2 {

        public g_2 d() {
            return new g_2();
        }
    }
}
