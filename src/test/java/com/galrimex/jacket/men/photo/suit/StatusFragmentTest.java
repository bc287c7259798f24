/*
 * Tests the drawer's status grid and provides static helpers that the viewer tests reuse. put
 * creates dated files, open and openBusiness build the drawer, and grid forces a layout so view
 * holders exist. tap clicks an item and returns the intent it starts, and sharedNames reads the
 * list the grid shares through MediaRepository. The tests check that only image and video files
 * are listed, newest first, and that videos carry the play mark. They also check the intent extras
 * pos and type (0 for the status folder, 1 for business, 2 for saved), the empty view, and the
 * disk being read again on resume.
 */
package com.galrimex.jacket.men.photo.suit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrimex.jacket.men.photo.suit.businesswhatsapp.activity.BusinessSaveImageshow_Activity;
import com.galrimex.jacket.men.photo.suit.utility.Utility;
import com.galrimex.jacket.men.photo.suit.whatsapp.activity.SaveImageshow_Activity;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import data.MediaRepository;
import model.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class StatusFragmentTest {

    /**
     * The business status folder under the external storage root.
     */
    public static final File BUSINESS_DIR = new File(Environment.getExternalStorageDirectory(), "WhatsApp Business/Media/.Statuses");

    /** A file whose content is its name, modified ageMillis ago. */
    public static File put(File dir, String name, long ageMillis) throws Exception {
        // Creates any missing parent folders.
        dir.mkdirs();
        File file = new File(dir, name);
        // Writing the name as content keeps each file distinct. These bytes are not real media, so
        // callers needing a decodable image overwrite them.
        Files.write(file.toPath(), name.getBytes());
        // Ages set the order. Files 30_000, 20_000 and 10_000 ms old list as the 10_000 one first
        // and the 30_000 one last.
        file.setLastModified(System.currentTimeMillis() - ageMillis);
        return file;
    }

    public static ActivityController<NavigationDrawerActivity> open() {
        ActivityController<NavigationDrawerActivity> controller = Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        // Runs the tasks the drawer posted during start-up before callers inspect it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The drawer's WhatsApp Business item selected. */
    public static Activity openBusiness() {
        NavigationDrawerActivity activity = open().get();
        // Calls the selection callback directly instead of clicking through the drawer UI.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_Business_wp));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static RecyclerView grid(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.grid);
        // Without a window the RecyclerView lays out no children. An exact 720 by 2000 measure and
        // layout creates holders, and findViewHolderForAdapterPosition returns null for any
        // position not laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 2000);
        return grid;
    }

    /** Taps the grid's item at position and returns the activity it starts. */
    public static Intent tap(Activity activity, int position) {
        grid(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Pops the intent the click started, or null if none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Selecting a tab runs the tab listener, which switches the grid's source folder.
     */
    public static void selectTab(Activity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
    }

    static List<String> sharedNames() {
        List<String> names = new ArrayList<>();
        // Copies the names in order from the static list the grid hands to the viewer.
        for (MediaItem item : MediaRepository.items) {
            names.add(item.getName());
        }
        return names;
    }

    static int playMark(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.play_mark).getVisibility();
    }

    @Test
    public void whatsappStatusGridShowsMediaNewestFirstAndOpensTheViewerOnATap() throws Exception {
        File dir = Utility.getWhatsappStatusDir();
        // notes.txt is not media, so the adapter counts 3. In newest-first order, new.png is at 0
        // with no mark and clip.mp4 is at 1 with the mark.
        put(dir, "old.jpg", 30_000);
        put(dir, "clip.mp4", 20_000);
        put(dir, "new.png", 10_000);
        put(dir, "notes.txt", 0);
        Activity activity = open().get();

        RecyclerView grid = grid(activity);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, playMark(grid, 0));
        assertEquals(View.VISIBLE, playMark(grid, 1));
        Intent intent = tap(activity, 1);
        assertEquals(SaveImageshow_Activity.class.getName(), intent.getComponent().getClassName());
        // pos is the tapped position and type 0 marks the status folder.
        assertEquals(1, intent.getIntExtra("pos", -1));
        assertEquals(0, intent.getIntExtra("type", -1));
        assertEquals(Arrays.asList("new.png", "clip.mp4", "old.jpg"), sharedNames());
    }

    @Test
    public void businessItemListsTheBusinessFolderAndOpensTheBusinessViewer() throws Exception {
        // A file in the regular folder checks that the business list does not take it.
        put(Utility.getWhatsappStatusDir(), "wa.jpg", 0);
        put(BUSINESS_DIR, "first.jpg", 20_000);
        put(BUSINESS_DIR, "second.mp4", 10_000);
        // second.mp4 (10 s old) is at 0 and first.jpg at 1, so the tap opens first.jpg.
        Intent intent = tap(openBusiness(), 1);
        assertEquals(BusinessSaveImageshow_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("pos", -1));
        assertEquals(1, intent.getIntExtra("type", -1));
        assertEquals(Arrays.asList("second.mp4", "first.jpg"), sharedNames());
    }

    @Test
    public void emptyFolderShowsTheEmptyViewSavedTabListsSavedFilesAndResumeRereadsTheDisk() throws Exception {
        ActivityController<NavigationDrawerActivity> controller = open();
        Activity activity = controller.get();
        // With no files on disk the empty view replaces the grid.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.grid).getVisibility());

        // Written after the drawer opened, so it only shows because selecting the saved tab reads
        // the disk.
        put(Utility.getSavedDir(), "kept.mp4", 0);
        selectTab(activity, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        Intent intent = tap(activity, 0);
        assertEquals(SaveImageshow_Activity.class.getName(), intent.getComponent().getClassName());
        // type 2 marks the saved folder.
        assertEquals(2, intent.getIntExtra("type", -1));
        assertEquals(Arrays.asList("kept.mp4"), sharedNames());

        selectTab(activity, 0);
        put(Utility.getWhatsappStatusDir(), "later.jpg", 0);
        // Going back to the first tab and pausing then resuming reads the status folder again, so
        // later.jpg gives a count of 1.
        controller.pause().resume();
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
