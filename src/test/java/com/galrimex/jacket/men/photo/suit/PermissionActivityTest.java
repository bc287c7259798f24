/*
 * Tests PermissionActivity's allow button on SDK 35. The tap starts Dexter's activity, which
 * requests the two media-read permissions, and the test answers that request by hand.
 * allowAndAnswer runs this path up to the answer for one result, leaving screen set for the test.
 * After a grant the main screen is launched, after a denial without rationale a settings dialog
 * appears, and after a denial with rationale nothing changes.
 */
package com.galrimex.jacket.men.photo.suit;

import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The permission screen on SDK 35: "allow" asks through Dexter, whose own activity asks the system. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * The two permissions requested together, in the order Dexter is expected to pass them.
     */
    private static final String[] MEDIA = {READ_MEDIA_IMAGES, READ_MEDIA_VIDEO};
    private PermissionActivity screen;

    /** Taps "allow", starts the Dexter activity it asked for, answers the system prompt with result. */
    private void allowAndAnswer(int result) {
        screen = Robolectric.setupActivity(PermissionActivity.class);
        screen.findViewById(R.id.allow_button).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        // Allow does not ask the system directly; it starts Dexter's activity, which is built here
        // from the captured intent.
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        assertArrayEquals(MEDIA, shadowOf(dexter).getLastRequestedPermission().requestedPermissions);
        shadowOf(screen).getNextStartedActivity(); // the system prompt
        if (result == PERMISSION_GRANTED) {
            // Granted in the shadow before the callback, so a later permission check agrees with
            // the result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        }
        // Both entries carry the same result, so the two permissions are granted or denied
        // together.
        dexter.onRequestPermissionsResult(42, MEDIA, new int[]{result, result});
        shadowOf(Looper.getMainLooper()).idle();
        // Dexter's activity closes once it has delivered the answer.
        assertTrue(dexter.isFinishing());
    }

    @Test
    public void grantingBothOpensTheMainScreen() {
        allowAndAnswer(PERMISSION_GRANTED);
        assertEquals(NavigationDrawerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPermanentDenialOffersTheAppSettings() {
        // No rationale flag is set, so Dexter reports the denial as permanent and the screen shows
        // its settings dialog.
        allowAndAnswer(PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Need Permissions", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("GO SETTINGS", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page targets this app by its package: URI.
        assertEquals("package:com.galrimex.jacket.men.photo.suit", settings.getDataString());
    }

    @Test
    public void aPlainDenialLeavesTheScreenAsItIs() {
        // The system would show its prompt again: Dexter reports the rationale, the screen goes on.
        for (String permission : MEDIA) {
            // Marked for each requested permission, so Dexter treats every denial as one the user
            // can still be asked about.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        allowAndAnswer(PERMISSION_DENIED);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
