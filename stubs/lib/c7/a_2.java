// Stand-in for the ad SDK's interstitial ad, under the name SplashActivity calls (the SDK is not served here).
package c7;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import s6.g_2;
import s6.n_2;
import s6.o_2;

/**
 * A full-screen ad. No ad ever loads: e() ends, later on the main looper, in the callback's a()
 * with a "no fill" error, so no instance is ever handed out.
 */
public class a_2 {

    private n_2 fullScreenContentCallback;

    /**
     * Loads an ad for the unit id.
     */
    public static void e(Context context, String adUnitId, g_2 adRequest, final b_2 loadCallback) {
        // Posted, so the answer comes after the call returns, as a real load's does.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.a(new o_2(o_2.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    /**
     * Sets what the shown ad reports.
     */
    public void f(n_2 callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * Shows the ad. Nothing loads, so there is nothing to show.
     */
    public void i(Activity activity) {
    }
}
