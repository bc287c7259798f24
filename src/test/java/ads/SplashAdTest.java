package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galrimex.jacket.men.photo.suit.PermissionActivity;
import com.galrimex.jacket.men.photo.suit.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;
import host.HttpStandIn;

/**
 * SplashActivity online, with settings that turn the splash ad on: the ad gets "no fill" and the
 * splash still reaches its next screen (PermissionActivity, as nothing is granted here).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @BeforeClass
    public static void startServer() throws Exception {
        HttpStandIn.start();
    }

    @After
    public void serveDefaults() {
        // Resets the served body after each test so no other test gets these ad settings.
        HttpStandIn.settingsJson = null;
    }

    private static SplashActivity runSplash(int openAdsOn) throws Exception {
        HttpStandIn.settingsJson = "{\"Ads_id_status\":[{\"Admob_Open\":\"o\",\"Admob_splash\":\"s\","
                + "\"Admob_full_1\":\"f1\",\"Admob_full_2\":\"f2\",\"Admob_banner1\":\"b1\",\"Admob_banner2\":\"b2\","
                + "\"Admob_native_1\":\"n1\",\"Admob_native_2\":\"n2\",\"Open_ads_on\":" + openAdsOn + ",\"splash_on\":1,"
                + "\"ads_pos\":2,\"ads_count\":3,\"ads_count_too\":5,\"exit_native\":0,\"download_count_zero\":0}]}";
        // Cleared first, so the later check for 1 proves the fetched settings were applied.
        AppConfig.splashOn = 0;
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls for up to about 5 s (500 rounds of 10 ms) until the splash starts something,
        // sleeping so off-thread work can progress and idling the main looper to run what that
        // work posted.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the splash never went on", next);
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, AppConfig.splashOn);
        return activity;
    }

    @Test
    public void appOpenAdNoFillGoesOn() throws Exception {
        runSplash(1);
    }

    @Test
    public void interstitialNoFillGoesOnAndDismissesTheWaitingDialog() throws Exception {
        SplashActivity activity = runSplash(0);
        assertNotNull(activity.progressDialog);
        assertFalse(activity.progressDialog.isShowing());
    }
}
