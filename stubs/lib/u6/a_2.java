// Stand-in for the ad SDK's app-open ad, under the names SplashActivity calls (the SDK is not served here).
package u6;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import s6.g_2;
import s6.n_2;
import s6.o_2;

/**
 * An app-open ad. No ad ever loads: e() ends, later on the main looper, in the callback's a()
 * with a "no fill" error, so no instance is ever handed out.
 */
public class a_2 {

    private n_2 fullScreenContentCallback;

    /**
     * Loads an ad for the unit id in the given orientation.
     */
    public static void e(Context context, String adUnitId, g_2 adRequest, int orientation, final a_3 loadCallback) {
        // Posted, so the answer comes after the call returns, as a real load's does.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.a(new o_2(o_2.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    /**
     * Shows the ad. Nothing loads, so there is nothing to show.
     */
    public void k(Activity activity) {
    }

    /**
     * Sets what the shown ad reports.
     */
    public void h(n_2 callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * What an app-open load reports.
     */
    public abstract static class a_3 {

        /**
         * The load failed.
         */
        public void a(o_2 loadAdError) {
        }

        /**
         * The ad loaded.
         */
        public void b(a_2 appOpenAd) {
        }
    }
}
