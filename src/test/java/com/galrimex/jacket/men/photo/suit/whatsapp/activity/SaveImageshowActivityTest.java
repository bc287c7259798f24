/*
 * Tests the status viewer opened from the drawer grid and provides the helpers the business viewer
 * test imports. jpeg writes a decodable image with a chosen age. view and recreated start the
 * viewer from the intent a grid tap produces and wait until its pager has an adapter. press clicks
 * a view and runs posted work, control reads the save button's label, and chosen unwraps the
 * chooser's inner intent. The tests cover four areas: saving and confirmed deletion of the copy,
 * byte-exact copies of videos, deletion from the saved tab, and share, set and back after a
 * rotation. A last check confirms that pinching in at the fitted size leaves the TouchImageView
 * matrix unchanged.
 */
package com.galrimex.jacket.men.photo.suit.whatsapp.activity;

import static com.galrimex.jacket.men.photo.suit.StatusFragmentTest.put;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galrimex.jacket.men.photo.suit.R;
import com.galrimex.jacket.men.photo.suit.StatusFragmentTest;
import com.galrimex.jacket.men.photo.suit.utility.Utility;
import com.galrimex.jacket.men.photo.suit.whatsapp.Utils.TouchImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import host.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaStoreStandIn.Scanner.class)
public class SaveImageshowActivityTest {

    @Before
    public void installMediaStore() {
        // Installed before each test. The Scanner shadow comes from the class config.
        MediaStoreStandIn.install();
    }

    public static File jpeg(File dir, String name, long ageMillis) throws Exception {
        // put creates the folder and the file first. Its bytes are then replaced by a 40 by 30
        // blue JPEG at quality 90.
        File file = put(dir, name, ageMillis);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Writing the image updated the modification time, so the age is set again to keep the
        // order put gave.
        file.setLastModified(System.currentTimeMillis() - ageMillis);
        return file;
    }

    /** Taps the grid's item at position and starts the viewer it asks for, with its saved names read. */
    public static <T extends Activity> T view(Class<T> type, Activity main, int position) throws Exception {
        // The intent the tap started becomes the viewer's intent, carrying pos and type.
        return await(Robolectric.buildActivity(type, StatusFragmentTest.tap(main, position)).setup().get());
    }

    /** As view, with the viewer made again as a rotation does. */
    public static <T extends Activity> T recreated(Class<T> type, Activity main, int position) throws Exception {
        // recreate destroys and rebuilds the activity as on a configuration change, and get
        // returns the new instance.
        return await(Robolectric.buildActivity(type, StatusFragmentTest.tap(main, position)).setup().recreate().get());
    }

    private static <T extends Activity> T await(T viewer) throws Exception {
        // Polls up to 300 rounds of 10 ms, about 3 s. The viewer is returned even if the adapter
        // never appears, leaving that to the callers' asserts.
        for (int i = 0; i < 300 && pager(viewer).getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return viewer;
    }

    public static ViewPager pager(Activity viewer) {
        return viewer.findViewById(R.id.image_viewpager);
    }

    public static String control(Activity viewer) {
        // The save control's label, "Save" or "Delete".
        return ((TextView) viewer.findViewById(R.id.Txt_download)).getText().toString();
    }

    public static void press(Activity viewer, int id) {
        viewer.findViewById(id).performClick();
        // Idles so that work posted by the click, such as a toast or a label change, has run
        // before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The inner intent of the chooser the viewer started last. */
    public static Intent chosen(Activity viewer) {
        // Fails the test unless the last start was a chooser.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void saveWritesACopyAndAConfirmedDeleteRemovesIt() throws Exception {
        File dir = Utility.getWhatsappStatusDir();
        // Newest first, the grid is newest.jpg, clip.mp4, oldest.jpg, so tapping 2 opens
        // oldest.jpg. The pager holds all three items, the video included.
        jpeg(dir, "newest.jpg", 10_000);
        put(dir, "clip.mp4", 20_000);
        File oldest = jpeg(dir, "oldest.jpg", 30_000);
        Activity viewer = view(SaveImageshow_Activity.class, StatusFragmentTest.open().get(), 2);
        assertEquals(3, pager(viewer).getAdapter().getCount());
        assertEquals(2, pager(viewer).getCurrentItem());
        File copy = new File(Utility.getSavedDir(), "oldest.jpg");

        press(viewer, R.id.save);
        assertArrayEquals(Files.readAllBytes(oldest.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("Delete", control(viewer));
        assertEquals("Saves successfully", ShadowToast.getTextOfLatestToast());

        // The press alone leaves the copy on disk. Only the confirmation removes it.
        press(viewer, R.id.save);
        assertTrue(copy.exists());
        MediaStoreStandIn.confirmDelete(viewer);
        assertFalse(copy.exists());
        assertEquals("Save", control(viewer));

        // Saving again after the deletion restores the copy and the Delete label.
        press(viewer, R.id.save);
        assertTrue(copy.exists());
        assertEquals("Delete", control(viewer));
        // Below Android 11 the copy of a status that is gone fails to the caller.
        assertThrows(FileNotFoundException.class, () -> SaveImageshow_Activity.copyFile(new File(dir, "gone.jpg"), new File(Utility.getSavedDir(), "gone.jpg")));
    }

    @Test
    public void saveOfAVideoCopiesItsBytesUnchanged() throws Exception {
        File clip = put(Utility.getWhatsappStatusDir(), "clip.mp4", 0);
        // Replaces the content with a fixed byte sequence that the save must copy unchanged.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', -1, 7});
        Activity viewer = view(SaveImageshow_Activity.class, StatusFragmentTest.open().get(), 0);

        press(viewer, R.id.save);
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(Utility.getSavedDir(), "clip.mp4").toPath()));
    }

    @Test
    public void deleteFromTheSavedTabRemovesTheOnlyFileAndShowsTheEmptyView() throws Exception {
        File kept = jpeg(Utility.getSavedDir(), "kept.jpg", 0);
        Activity main = StatusFragmentTest.open().get();
        StatusFragmentTest.selectTab(main, 1);
        Activity viewer = view(SaveImageshow_Activity.class, main, 0);
        // A file opened from the saved tab already counts as saved, so the control starts as
        // Delete.
        assertEquals("Delete", control(viewer));

        press(viewer, R.id.save);
        MediaStoreStandIn.confirmDelete(viewer);
        assertFalse(kept.exists());
        // Removing the only saved file closes the viewer. The drawer shows the empty view and
        // hides the grid.
        assertTrue(viewer.isFinishing());
        assertEquals(0, StatusFragmentTest.grid(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.grid).getVisibility());
    }

    @Test
    public void shareOffersTheItemSetSendsItToWhatsappAndBackFinishesAfterARotation() throws Exception {
        File photo = jpeg(Utility.getWhatsappStatusDir(), "photo.jpg", 0);
        // Rebuilt as on rotation, so the buttons below work on the recreated instance.
        Activity viewer = recreated(SaveImageshow_Activity.class, StatusFragmentTest.open().get(), 0);

        press(viewer, R.id.sharewhatsapp);
        Intent share = chosen(viewer);
        assertEquals("image/*", share.getType());
        // The shared uri ends in the file name.
        assertEquals("photo.jpg", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        press(viewer, R.id.setwhatsapp);
        Intent set = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", set.getPackage());
        // getDataPath turns the set intent's stream uri back into the original file path.
        assertEquals(photo.getPath(), SaveImageshow_Activity.getDataPath(set.getParcelableExtra(Intent.EXTRA_STREAM), viewer));

        viewer.onBackPressed();
        // Polls up to about 1 s of real time for the back press to finish the viewer.
        for (int i = 0; i < 100 && !viewer.isFinishing(); i++) {
            Thread.sleep(10);
        }
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void pinchingInAtTheFittedSizeKeepsTheImageFitted() {
        TouchImageView image = new TouchImageView(RuntimeEnvironment.getApplication());
        image.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Measuring 400 by 600 with a 40 by 30 bitmap leaves drawMatrix at its fitted value, which
        // is saved for comparison.
        image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        float[] fitted = new float[9];
        image.drawMatrix.getValues(fitted);

        // Only getScaleFactor is overridden, returning 0.5, a pinch in. The detector's listener is
        // null.
        image.new ScaleListener().onScale(new ScaleGestureDetector(image.getContext(), null) {
            @Override
            public float getScaleFactor() {
                return 0.5f;
            }
        });
        float[] after = new float[9];
        image.drawMatrix.getValues(after);
        // Every matrix value must match the fitted one to within 0.001.
        assertArrayEquals(fitted, after, 0.001f);
    }
}
