/*
 * Checks the ad paths when the ad requests get no fill from the server HttpStandIn starts. One
 * test loads the interstitial, sets the counters to the ad's turn and presses back in the WhatsApp
 * viewer, expecting no ad flags and the viewer finishing. The other builds the drawer screen with
 * the exit native ad on and expects its shimmer stopped and hidden and its ad box empty.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.galrimex.jacket.men.photo.suit.NavigationDrawerActivity;
import com.galrimex.jacket.men.photo.suit.R;
import com.galrimex.jacket.men.photo.suit.whatsapp.activity.SaveImageshow_Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;
import host.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before any activity sends an ad request.
        HttpStandIn.start();
    }

    /**
     * The interstitial gets "no fill", so the viewer's back on the ad's turn shows nothing: every
     * flag stays false and its poller closes the viewer at once.
     */
    @Test
    public void backOnTheAdTurnWithNothingLoadedClosesAtOnce() throws Exception {
        SaveImageshow_Activity viewer = Robolectric.buildActivity(SaveImageshow_Activity.class).setup().get();
        AdManager.loadAds(viewer);
        // Idling delivers the load callback, whose failure leaves interstitialAd null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AdManager.interstitialAd);
        // The counters are set to the turn on which back tries an ad.
        AppConfig.interstitialCount = AppConfig.adsPos;
        AppConfig.sessionCounter = 0;

        viewer.onBackPressed();
        // showInterstitial returned before setting the flags because nothing was loaded.
        assertFalse(AdManager.isAdShowing || AdManager.adRequested);
        // Waits up to 200 rounds of 10 ms, about 2 s of real time, for finish to be called.
        for (int i = 0; i < 200 && !viewer.isFinishing(); i++) {
            Thread.sleep(10);
        }
        assertTrue("the poller never went on", viewer.isFinishing());
        // No close callback ran, so these flags keep their false values.
        assertFalse(AdManager.isAdDismissed || AdManager.isAdClosed || AdManager.adFinished);
    }

    /** The exit dialog's native ad gets "no fill": the shimmer stops and hides, the box stays empty. */
    @Test
    public void exitDialogNativeAdFailureStopsShimmer() {
        // Set before the activity is built, so its exit dialog requests the native ad.
        AppConfig.exitNative = 1;
        NavigationDrawerActivity activity = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        // Idling lets the failed load's callback stop and hide the shimmer.
        shadowOf(Looper.getMainLooper()).idle();

        ShimmerFrameLayout shimmer = activity.exitDialog.findViewById(R.id.ShimmerLayout);
        LinearLayout box = activity.exitDialog.findViewById(R.id.Nativead);
        assertFalse(shimmer.isShimmerStarted());
        assertEquals(View.GONE, shimmer.getVisibility());
        // No ad view was added to the box.
        assertEquals(0, box.getChildCount());
    }
}
