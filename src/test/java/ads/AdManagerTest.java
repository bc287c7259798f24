package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.galrimex.jacket.men.photo.suit.NavigationDrawerActivity;
import com.galrimex.jacket.men.photo.suit.R;
import com.galrimex.jacket.men.photo.suit.whatsappdirect.WhatsappDirectActivity;

import org.junit.Before;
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
        HttpStandIn.start();
    }

    @Before
    public void reset() {
        AppConfig.adsInitialized = 0;
        AppConfig.showNativeAd = 1;
        AppConfig.clickCounter = AppConfig.adClickPosition;
        AppConfig.interstitialCount = 0;
    }

    /** No interstitial ever loads: the drawer's "how to use" item polls the flags and goes on at once. */
    @Test
    public void drawerGoesOnAtOnceWhenNoInterstitialLoaded() throws Exception {
        NavigationDrawerActivity activity = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AdManager.interstitialAd);

        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_How_to_use));

        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(10);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the poller never went on", next);
        assertEquals(WhatsappDirectActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AdManager.isAdShowing || AdManager.adRequested);
        assertFalse(AdManager.isAdDismissed || AdManager.isAdClosed || AdManager.adFinished);
    }

    /** The exit dialog's native ad gets "no fill": the shimmer stops and hides, the box stays empty. */
    @Test
    public void exitDialogNativeAdFailureStopsShimmer() {
        NavigationDrawerActivity activity = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ShimmerFrameLayout shimmer = activity.exitDialog.findViewById(R.id.ShimmerLayout);
        LinearLayout box = activity.exitDialog.findViewById(R.id.Nativead);
        assertFalse(shimmer.isShimmerStarted());
        assertEquals(View.GONE, shimmer.getVisibility());
        assertEquals(0, box.getChildCount());
    }
}
