// Stand-in for the ad SDK's load error, under the name SplashActivity calls (the SDK is not served here).
package s6;

/**
 * The error of an ad that did not load.
 */
public class o_2 extends a_2 {

    /**
     * The code the stand-ins report: no ad to show.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    public o_2(int code, String message) {
        super(code, message);
    }
}
