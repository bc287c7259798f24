/*
 * Checks both help screens. A tap on the open-app row first shows the not-installed toast and
 * starts nothing. Once the package is faked into the package manager with a launcher activity, the
 * same tap starts that activity, and the back button finishes the screen.
 */
package com.galrimex.jacket.men.photo.suit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The help screens: the open-app row launches the app when it is installed, else a toast. */
@RunWith(RobolectricTestRunner.class)
public class HowToUseTest {

    @Test
    public void whatsappScreenOpensWhatsapp() {
        check(HowToUseActivity.class, "com.whatsapp", "Whatsapp Not Installed");
    }

    @Test
    public void businessScreenOpensWhatsappBusiness() {
        check(HowToUseBusiessActivity.class, "com.whatsapp.w4b", "WhatsApp Business Not Installed");
    }

    private static void check(Class<? extends Activity> screen, String pkg, String absent) {
        Activity activity = Robolectric.setupActivity(screen);
        // Nothing is installed yet, so this press can only produce the toast.
        activity.findViewById(R.id.lout_open_app).performClick();
        assertEquals(absent, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        install(pkg);
        activity.findViewById(R.id.lout_open_app).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The component matches the one install registers, showing the screen resolved the
        // package's launch entry.
        assertEquals(new ComponentName(pkg, pkg + ".Main"), started.getComponent());

        activity.findViewById(R.id.btnBackFinal).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Registers the package plus a MAIN/LAUNCHER activity named pkg + ".Main", so a lookup of the
     * package's launcher entry finds an activity to start.
     */
    private static void install(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }
}
