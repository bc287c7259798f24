package ads;

import android.app.Activity;

import config.AppConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The app's interstitial. loadAds loads one for AppConfig.fullAd1Id and showInterstitial shows it
 * once loaded. The screens poll the flags to know when to go on: isAdShowing (also adRequested) is
 * set while a shown ad is up, isAdDismissed (also isAdClosed and adFinished) once it has closed.
 * With nothing loaded nothing shows and every flag stays false, so a poller goes on at once.
 */
public class AdManager {

    public static InterstitialAd interstitialAd;

    public static volatile boolean isAdShowing, adRequested;
    public static volatile boolean isAdDismissed, isAdClosed, adFinished;

    public static void loadAds(final Activity activity) {
        InterstitialAd.load(activity, AppConfig.fullAd1Id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd1) {
                interstitialAd = interstitialAd1;
            }
        });
    }

    /**
     * An ad is shown once; when it closes (or fails to show) the next one is loaded.
     */
    public static void showInterstitial(final Activity activity) {
        final InterstitialAd ad = interstitialAd;
        if (ad == null) {
            return;
        }
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                closed(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                closed(activity);
            }
        });
        isAdDismissed = isAdClosed = adFinished = false;
        isAdShowing = adRequested = true;
        ad.show(activity);
    }

    private static void closed(Activity activity) {
        isAdDismissed = isAdClosed = adFinished = true;
        loadAds(activity);
    }
}
