// Stand-in for the ad SDK's ad error, under the name SplashActivity calls (the SDK is not served here).
package s6;

/**
 * An ad error: a code and a message.
 */
public class a_2 {

    public final int code;
    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
