package com.galrimex.jacket.men.photo.suit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galrimex.jacket.men.photo.suit.whatsappdirect.WhatsappDirectActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.AdManager;
import config.AppConfig;
import host.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerActivityTest {

    private Application app;
    private NetworkInfo online;

    @BeforeClass
    public static void startServer() throws Exception {
        HttpStandIn.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Captured before going offline, since setting null discards the default network info that
        // setOnline(true) puts back.
        online = connectivity().getActiveNetworkInfo();
        setOnline(false);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void setOnline(boolean on) {
        shadowOf(connectivity()).setActiveNetworkInfo(on ? online : null);
    }

    private static void select(NavigationDrawerActivity screen, int id) {
        // Fires the item as a tap on the menu would, then drains the main looper so fragment swaps
        // and dialogs posted by the listener are done before asserting.
        screen.navigationView.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String startedClass(NavigationDrawerActivity screen) {
        // Consumes the intent, so each call reads the next launch; if nothing was started, the
        // null result fails with a NullPointerException.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the positive button of the dialog the last menu item showed and returns what it started. */
    private static Intent confirm(NavigationDrawerActivity screen, String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title check makes sure the dialog is the one the last item opened, not an older one.
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void opensInWhatsappModeAndTheMenuSwitchesToBusiness() {
        NavigationDrawerActivity screen = Robolectric.setupActivity(NavigationDrawerActivity.class);
        assertEquals("WA Status", screen.titleText.getText().toString());
        assertTrue(screen.navigationView.getMenu().getItem(0).isChecked());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof StatusFragment);
        screen.findViewById(R.id.img_more).performClick();
        assertEquals(HowToUseActivity.class.getName(), startedClass(screen));

        select(screen, R.id.nav_Business_wp);
        assertEquals("WA Business Status", screen.titleText.getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof BusinessStatusFragment);
        screen.findViewById(R.id.img_more).performClick();
        assertEquals(HowToUseBusiessActivity.class.getName(), startedClass(screen));
    }

    @Test
    public void directChatOpensAfterTheInterstitialCycleAndDirectlyOtherwise() throws Exception {
        NavigationDrawerActivity screen = Robolectric.setupActivity(NavigationDrawerActivity.class);
        // Counter at adsPos, no interstitial shown yet and none cached: the first selection takes
        // the ad path named by the test.
        AppConfig.clickCounter = AppConfig.adsPos;
        AppConfig.interstitialCount = 0;
        AdManager.interstitialAd = null;
        select(screen, R.id.nav_How_to_use);
        // No ad loaded: the poller goes on at its first tick, on its timer thread.
        for (int i = 0; i < 500 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(WhatsappDirectActivity.class.getName(), startedClass(screen));

        // No polling here: the second selection must start the screen synchronously.
        select(screen, R.id.nav_How_to_use);
        assertEquals(WhatsappDirectActivity.class.getName(), startedClass(screen));
    }

    @Test
    public void shareAndRateAskThenOpenTheChooserAndTheStorePage() {
        NavigationDrawerActivity screen = Robolectric.setupActivity(NavigationDrawerActivity.class);
        // The store page that both the share text and the rate intent must carry.
        String page = "https://play.google.com/store/apps/details?id=com.galrimex.jacket.men.photo.suit";

        select(screen, R.id.nav_share);
        Intent chooser = confirm(screen, "Share App");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(page));

        select(screen, R.id.nav_rate);
        Intent store = confirm(screen, "Rate Us");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(page, store.getDataString());
    }

    @Test
    public void privacyPolicyNeedsTheNetwork() {
        NavigationDrawerActivity screen = Robolectric.setupActivity(NavigationDrawerActivity.class);
        select(screen, R.id.nav_policy);
        // Offline, the item ends in this toast.
        assertEquals("Please Check Your Internet Connection And Try Again.", ShadowToast.getTextOfLatestToast());

        setOnline(true);
        select(screen, R.id.nav_policy);
        Intent policy = confirm(screen, "Privacy Policy");
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(App.privacyPolicyUrl, policy.getDataString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // With exitNative at 0, the exit dialog's ad box is expected to be hidden.
        AppConfig.exitNative = 0;
        NavigationDrawerActivity screen = Robolectric.setupActivity(NavigationDrawerActivity.class);
        screen.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(View.GONE, exit.findViewById(R.id.adds_box).getVisibility());
        // "No" closes the dialog and keeps the activity; the same dialog object is shown on the
        // next back press, so its views are tapped again below.
        exit.findViewById(R.id.txtboxno).performClick();
        assertFalse(exit.isShowing());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        exit.findViewById(R.id.txtboxyes).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFirstTwoLaunchesOnlineRegisterTheDevice() throws Exception {
        setOnline(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        HttpStandIn.registrations.clear();
        for (int launch = 1; launch <= 3; launch++) {
            NavigationDrawerActivity screen = Robolectric.setupActivity(NavigationDrawerActivity.class);
            // Expected counter per launch is 1, 2, 2: the third launch must not send or count
            // again.
            int expected = Math.min(launch, 2);
            // Waits up to about 3 s for the counter stored under screen.appId to reach the
            // expected value.
            for (int i = 0; i < 300 && PreferenceManager.getDefaultSharedPreferences(app).getInt(screen.appId, 0) < expected; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(expected, PreferenceManager.getDefaultSharedPreferences(app).getInt(screen.appId, 0));
        }
        Thread.sleep(200);
        int sent = 0;
        for (String[] registration : HttpStandIn.registrations) {
            // Launches of other test classes may still be reporting without this ANDROID_ID.
            if ("device-42".equals(registration[0])) {
                // Each report's second field carries the app id string.
                assertEquals("YOUR_APP_ID", registration[1]);
                sent++;
            }
        }
        assertEquals(2, sent);
    }
}
