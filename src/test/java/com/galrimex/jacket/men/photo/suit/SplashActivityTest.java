/*
 * Checks that the launch screen fetches ad settings from the local HTTP server into the static
 * AppConfig fields, then starts PermissionActivity or NavigationDrawerActivity and finishes
 * itself. The server is started once for the class. Before each test the recorded requests are
 * cleared and the AppConfig fields are reset to sentinels, so a -1 left after a run marks a field
 * the fetch did not set. After each test the default settings body is served again. runSplash
 * polls with real sleeps between main-looper idles. The offline test instead advances the looper
 * clock and checks that no request reached the server.
 */
package com.galrimex.jacket.men.photo.suit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppConfig;
import host.HttpStandIn;

/** The launcher: the settings fetch into AppConfig, and the way on to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Used to grant permissions and to reach the connectivity service's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Per HttpStandIn's own code, a later call reuses the running server and only points the
        // proxy properties at it again.
        HttpStandIn.start();
    }

    @Before
    public void forgetSettings() {
        // Clearing here keeps the offline test's empty-request check limited to the current test.
        HttpStandIn.requests.clear();
        AppConfig.native1Id = "";
        // -1 is a sentinel the fetch must overwrite. The missing-key test relies on it surviving
        // for fields that are not parsed.
        AppConfig.adsPos = -1;
        AppConfig.adsCount = -1;
        AppConfig.adsCountToo = -1;
        // The chained assignment sets both fields to -1.
        AppConfig.exitNative = AppConfig.downloadCountZero = -1;
    }

    @After
    public void serveDefaults() {
        // Null makes the handler read stubs/host/ads_settings.json again, so an edited body cannot
        // leak into the next test.
        HttpStandIn.settingsJson = null;
    }

    /**
     * Kept in a field so a test can check the same instance for a second start after runSplash
     * returns.
     */
    private SplashActivity splash;

    /** Runs the splash until it starts the next screen (or 5 s pass); it must then close. */
    private Intent runSplash() throws Exception {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // At most 500 rounds of 10 ms, about 5 s. The loop stops at the first started activity,
        // which getNextStartedActivity also removes from the shadow's queue.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            // Runs whatever has been posted to the main looper since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash never went on", next);
        assertTrue("the splash stays behind the next screen", splash.isFinishing());
        return next;
    }

    private static void assertCounterSettings(int pos, int count, int countToo) {
        assertEquals(pos, AppConfig.adsPos);
        assertEquals(count, AppConfig.adsCount);
        assertEquals(countToo, AppConfig.adsCountToo);
    }

    @Test
    public void onlineFetchFillsAppConfigAndOpensPermissionScreen() throws Exception {
        Intent next = runSplash();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("stand-in/native-1", AppConfig.native1Id);
        // The expected numbers are those the default settings body yields.
        assertCounterSettings(2, 3, 5);
        assertEquals(1, AppConfig.exitNative);
        assertEquals(0, AppConfig.downloadCountZero);
    }

    @Test
    public void withMediaPermissionsOpensDrawerWhoseExitDialogShowsTheAdBox() throws Exception {
        // With both media permissions already granted, the splash goes to the drawer instead of
        // the permission screen.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        Intent next = runSplash();
        assertEquals(NavigationDrawerActivity.class.getName(), next.getComponent().getClassName());
        // The drawer is built from the splash's own intent, with AppConfig as the fetch left it.
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, drawer.exitDialog.findViewById(R.id.adds_box).getVisibility());
    }

    @Test
    public void missingKeyKeepsTheFieldsBeforeItAndStillGoesOn() throws Exception {
        String settings = new String(Files.readAllBytes(Paths.get("stubs/host/ads_settings.json")), "UTF-8");
        // Removes only the first occurrence of the exit_native entry with its comma. Fields parsed
        // before it keep their values, while exitNative and downloadCountZero stay at -1.
        HttpStandIn.settingsJson = settings.replaceFirst("\"exit_native\": 1,", "");
        runSplash();
        // The first start was already taken from the queue, so any further start after this wait
        // and idle would show up as non-null.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the splash went on twice", shadowOf(splash).getNextStartedActivity());
        assertCounterSettings(2, 3, 5);
        assertEquals(-1, AppConfig.exitNative);
        assertEquals(-1, AppConfig.downloadCountZero);
    }

    @Test
    public void offlineWaitsAbout2500MsWithoutARequest() throws Exception {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The looper clock is moved 2400 ms and nothing has started yet. After 200 ms more (2600
        // ms in all) the permission screen has started, which puts the delay between those two
        // times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PermissionActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A real 200 ms wait lets any late background request reach the server before the request
        // list is checked.
        Thread.sleep(200);
        assertTrue(HttpStandIn.requests.isEmpty());
    }
}
