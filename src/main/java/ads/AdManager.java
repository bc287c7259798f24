package ads;

import android.app.Activity;

import config.AppConfig;
import s6.g_2;
import s6.n_2;
import s6.o_2;

/**
 * The app's interstitial. loadAds loads one for AppConfig.fullAd1Id and showInterstitial shows it
 * once loaded. The screens poll the flags to know when to go on: isAdShowing (also adRequested) is
 * set while a shown ad is up, isAdDismissed (also isAdClosed and adFinished) once it has closed.
 * With nothing loaded nothing shows and every flag stays false, so a poller goes on at once.
 */
public class AdManager {

    public static c7.a_2 interstitialAd;

    public static volatile boolean isAdShowing, adRequested;
    public static volatile boolean isAdDismissed, isAdClosed, adFinished;

    public static void loadAds(final Activity activity) {
        c7.a_2.e(activity, AppConfig.fullAd1Id, new g_2.a_2().d(), new c7.b_2() {
            @Override
            public void a(o_2 loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void b(c7.a_2 interstitialAd1) {
                interstitialAd = interstitialAd1;
            }
        });
    }

    /**
     * An ad is shown once; when it closes (or fails to show) the next one is loaded.
     */
    public static void showInterstitial(final Activity activity) {
        final c7.a_2 ad = interstitialAd;
        if (ad == null) {
            return;
        }
        interstitialAd = null;
        ad.f(new n_2() {
            @Override
            public void b() {
                closed(activity);
            }

            @Override
            public void c(s6.a_2 adError) {
                closed(activity);
            }
        });
        isAdDismissed = isAdClosed = adFinished = false;
        isAdShowing = adRequested = true;
        ad.i(activity);
    }

    private static void closed(Activity activity) {
        isAdDismissed = isAdClosed = adFinished = true;
        loadAds(activity);
    }
}
