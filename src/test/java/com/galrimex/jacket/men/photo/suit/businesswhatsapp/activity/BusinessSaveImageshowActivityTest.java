/*
 * Runs the viewer checks against the business variant, using helpers from
 * SaveImageshowActivityTest. Each test installs MediaStoreStandIn, and the class config adds its
 * Scanner shadow. Native graphics mode lets jpeg encode a real image. One test opens a business
 * status, recreates the viewer as a rotation does, and checks three things: save and confirmed
 * delete of the copy, a share chooser with a FileProvider uri, and a set intent for the business
 * package. The other deletes from the business saved tab and expects the viewer to finish and the
 * grid to empty.
 */
package com.galrimex.jacket.men.photo.suit.businesswhatsapp.activity;

import static com.galrimex.jacket.men.photo.suit.whatsapp.activity.SaveImageshowActivityTest.chosen;
import static com.galrimex.jacket.men.photo.suit.whatsapp.activity.SaveImageshowActivityTest.control;
import static com.galrimex.jacket.men.photo.suit.whatsapp.activity.SaveImageshowActivityTest.jpeg;
import static com.galrimex.jacket.men.photo.suit.whatsapp.activity.SaveImageshowActivityTest.press;
import static com.galrimex.jacket.men.photo.suit.whatsapp.activity.SaveImageshowActivityTest.recreated;
import static com.galrimex.jacket.men.photo.suit.whatsapp.activity.SaveImageshowActivityTest.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.galrimex.jacket.men.photo.suit.R;
import com.galrimex.jacket.men.photo.suit.StatusFragmentTest;
import com.galrimex.jacket.men.photo.suit.utility.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import host.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaStoreStandIn.Scanner.class)
public class BusinessSaveImageshowActivityTest {

    @Before
    public void installMediaStore() {
        MediaStoreStandIn.install();
    }

    @Test
    public void saveThenConfirmedDeleteOfTheCopyShareAndSetToTheBusinessAppAfterARotation() throws Exception {
        File photo = jpeg(StatusFragmentTest.BUSINESS_DIR, "biz.jpg", 0);
        // Taps position 0 of the business grid, then rebuilds the viewer before any button is
        // pressed.
        Activity viewer = recreated(BusinessSaveImageshow_Activity.class, StatusFragmentTest.openBusiness(), 0);
        File copy = new File(Utility.getSavedDir(), "biz.jpg");

        press(viewer, R.id.save);
        // The copy must be byte-identical to the status file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("Delete", control(viewer));
        assertEquals("Saves successfully", ShadowToast.getTextOfLatestToast());
        // A second press on the Delete label only asks for confirmation. confirmDelete completes
        // it.
        press(viewer, R.id.save);
        MediaStoreStandIn.confirmDelete(viewer);
        assertFalse(copy.exists());
        assertEquals("Save", control(viewer));
        // A third press saves again after the deletion.
        press(viewer, R.id.save);
        assertTrue(copy.exists());

        press(viewer, R.id.sharewhatsapp);
        Intent share = chosen(viewer);
        assertEquals("image/*", share.getType());
        // The stream is the FileProvider uri of the original status file, not of the saved copy.
        assertEquals(FileProvider.getUriForFile(viewer, "com.galrimex.jacket.men.photo.suit.provider", photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
        press(viewer, R.id.setwhatsapp);
        assertEquals("com.whatsapp.w4b", shadowOf(viewer).getNextStartedActivity().getPackage());
        // Below Android 11 the copy of a status that is gone fails to the caller.
        assertThrows(FileNotFoundException.class, () -> BusinessSaveImageshow_Activity.copyFile(new File(StatusFragmentTest.BUSINESS_DIR, "gone.jpg"), new File(Utility.getSavedDir(), "gone.jpg")));
    }

    @Test
    public void deleteFromTheBusinessSavedTabEmptiesItsGrid() throws Exception {
        // A single saved file, shown at position 0 of the saved tab.
        File kept = jpeg(Utility.getSavedDir(), "kept.jpg", 0);
        Activity main = StatusFragmentTest.openBusiness();
        StatusFragmentTest.selectTab(main, 1);
        Activity viewer = view(BusinessSaveImageshow_Activity.class, main, 0);

        press(viewer, R.id.save);
        MediaStoreStandIn.confirmDelete(viewer);
        assertFalse(kept.exists());
        // Deleting the only item from the saved tab closes the viewer, and the drawer's grid reads
        // the folder as empty.
        assertTrue(viewer.isFinishing());
        assertEquals(0, StatusFragmentTest.grid(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
    }
}
