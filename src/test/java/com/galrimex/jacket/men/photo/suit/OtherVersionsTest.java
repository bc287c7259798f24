package com.galrimex.jacket.men.photo.suit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrimex.jacket.men.photo.suit.whatsapp.activity.Imageshow_Activity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import data.MediaRepository;
import host.HttpStandIn;
import host.MediaStoreStandIn;
import model.MediaItem;

/** The screens of other versions, each started directly by an intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

    private Application app;
    private File statuses;
    private File saved;
    /**
     * Network info captured in setUp so a test can go online again.
     */
    private NetworkInfo online;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Offline: no ad settings fetch, no ads.
        online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Paths the screens read statuses from and save copies to, going by what the tests below
        // assert.
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Status Downloader");
        statuses.mkdirs();
        saved.mkdirs();
        MediaStoreStandIn.install();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Writes "content of " plus the name, so copies can be compared with their source, and
     * backdates the file by age ms; 2 * 86400000L makes it two days old.
     */
    private static File write(File dir, String name, long age) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("content of " + name).getBytes());
        }
        f.setLastModified(System.currentTimeMillis() - age);
        return f;
    }

    /**
     * Advances the looper's clock by ms and runs the messages that fall due, including delayed
     * ones.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for an AsyncTask: its work runs on a real thread, its result on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 10 ms sleep plus 10 ms of looper time, about 2 s, before the final
        // assertion fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static View row(RecyclerView grid, int position) {
        // An exact 480x800 measure and layout makes the grid bind its first rows; without it
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent started(Activity activity, Class<?> expected) {
        // Consumes the next started intent and fails unless it targets the expected class.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void splashOpensHomeWhoseGridListsRecentVideosAndWhoseBackAsksToExit() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Four statuses: two fresh videos, a fresh image and a two-day-old video, with one of the
        // fresh videos also present in the saved folder; the grid below keeps a single row.
        write(statuses, "new.mp4", 0);
        write(statuses, "photo.jpg", 0);
        write(statuses, "old.mp4", 2 * 86400000L);
        write(statuses, "kept.mp4", 0);
        write(saved, "kept.mp4", 0);

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The launch falls between 900 and 1100 ms: nothing has started at 900, and HomeScreen has
        // started after 200 more.
        idle(900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        Intent home = started(splash, HomeScreen.class);
        assertTrue(splash.isFinishing());

        HomeScreen homeScreen = Robolectric.buildActivity(HomeScreen.class, home).setup().get();
        RecyclerView grid = homeScreen.findViewById(R.id.recyclerViewStatus);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The row's download/share icon must be visible, checked after layout.
        assertTrue(row(grid, 0).findViewById(R.id.imgDownloadShare).isShown());

        homeScreen.onBackPressed();
        // Back on the home screen starts Exit_App; its yes button must finish both Exit_App and
        // the home screen.
        Exit_App exit = Robolectric.buildActivity(Exit_App.class, started(homeScreen, Exit_App.class)).setup().get();
        exit.findViewById(R.id.btn_exit_yes).performClick();
        assertTrue(exit.isFinishing());
        assertTrue(homeScreen.isFinishing());
    }

    @Test
    public void splashOpensHomeOnceWhateverResumesAndClosesWhenDenied() throws Exception {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Online with the permission held: a resume during the fetch starts no second one.
        HttpStandIn.start();
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        shadowOf(app).grantPermissions(storage);
        ActivityController<Splash> resumedTwice = Robolectric.buildActivity(Splash.class).setup();
        // Pause and resume before the fetch ends: the case that must not launch twice.
        resumedTwice.pause().resume();
        await(resumedTwice.get()::isFinishing);
        // About 300 ms more, so a second launch, if one was scheduled, would be recorded before
        // the check.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle(10);
        }
        started(resumedTwice.get(), HomeScreen.class);
        assertNull(shadowOf(resumedTwice.get()).getNextStartedActivity());

        // Offline, granted in the dialog: the resume after it schedules no second launch.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        shadowOf(app).denyPermissions(storage);
        ActivityController<Splash> granted = Robolectric.buildActivity(Splash.class).setup();
        // With the permission denied, setup asks for it, which Robolectric records as a started
        // REQUEST_PERMISSIONS intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(granted.get()).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(storage);
        // Request code 1 with a grant, then a pause and resume like the system dialog closing.
        granted.get().onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        granted.pause().resume();
        // 1100 ms covers the splash delay seen in the first test.
        idle(1100);
        started(granted.get(), HomeScreen.class);
        assertNull(shadowOf(granted.get()).getNextStartedActivity());

        // Denied: the splash closes instead of asking again on each resume.
        shadowOf(app).denyPermissions(storage);
        Splash denied = Robolectric.buildActivity(Splash.class).setup().get();
        // A denial result finishes the splash at once.
        denied.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }

    @Test
    public void gridsOpenAndRefreshWhenTheSavedFolderCannotBeMade() throws Exception {
        write(statuses, "new.mp4", 0);
        // Removes the saved folder and its Pictures parent, then writes a plain file named
        // Pictures, so the saved folder cannot be created.
        saved.delete();
        File pictures = saved.getParentFile();
        pictures.delete();
        write(pictures.getParentFile(), pictures.getName(), 0);

        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recyclerViewStatus);
        // The grid still opens with the one status.
        assertEquals(1, grid.getAdapter().getItemCount());
        // A refresh fills its own list and hands it to the grid only on the main thread.
        write(statuses, "newer.mp4", 0);
        App_FragStatus fragment = (App_FragStatus) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // get() returns once the background part is done, before the posted result runs.
        fragment.new getRefresh().execute().get();
        assertEquals(1, grid.getAdapter().getItemCount());
        idle(10);
        assertEquals(2, grid.getAdapter().getItemCount());

        Saved_Status screen = Robolectric.buildActivity(Saved_Status.class).setup().get();
        // With no saved folder, both saved lists come up empty instead of failing.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerViewStatus)).getAdapter().getItemCount());
        // The program's own Saved tab too.
        NavigationDrawerActivity main = StatusFragmentTest.open().get();
        // Index 1 selects the Saved tab of the main screen.
        StatusFragmentTest.selectTab(main, 1);
        assertEquals(0, StatusFragmentTest.grid(main).getAdapter().getItemCount());
    }

    @Test
    public void savedStatusListsTheSavedFolderAndDeletesAfterAsking() throws Exception {
        // A video, an image one minute older and a text file; only the two media files are listed.
        File video = write(saved, "clip.mp4", 0);
        write(saved, "pic.jpg", 60000);
        write(saved, "notes.txt", 0);

        Saved_Status screen = Robolectric.buildActivity(Saved_Status.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerViewStatus);
        assertEquals(2, grid.getAdapter().getItemCount());
        // A row recycled from the video to the image loses the play mark.
        DownloadAdapter adapter = (DownloadAdapter) grid.getAdapter();
        // One holder is bound first to the video row and then to the image row, as recycling would
        // do.
        DownloadAdapter.AcademicVH holder = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertNull(holder.txtVideoImage.getDrawable());

        // Delete asks first; the file still exists until yes is tapped.
        row(grid, 0).findViewById(R.id.imgDelete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to Delete?", ((TextView) ask.findViewById(R.id.txtmsg)).getText().toString());
        assertTrue(video.exists());
        ask.findViewById(R.id.btyesss).performClick();
        // Deletion finishes off the main thread, hence await.
        await(() -> grid.getAdapter().getItemCount() == 1);
        assertFalse(video.exists());
        assertEquals("Status deleted", ShadowToast.getTextOfLatestToast());

        // A refresh fills its own list and hands it to the grid only on the main thread.
        write(saved, "new.jpg", 0);
        screen.new getRefresh().execute().get();
        assertEquals(1, grid.getAdapter().getItemCount());
        idle(10);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /** Opens a viewer on two items, pages to the second, then presses its save/share button. */
    private <T extends Activity> T viewer(Class<T> type, String key, Serializable items, int status, int button) {
        // position 0 opens the first item; status picks the button's action, which per the test
        // below is save for 5 and share for 6.
        Intent intent = new Intent(app, type).putExtra(key, items).putExtra("position", 0).putExtra("status", status);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pagerStatus);
        assertEquals(2, pager.getAdapter().getCount());
        // Pages to index 1 so the button acts on the second item rather than the opened one.
        pager.setCurrentItem(1);
        idle(10);
        activity.findViewById(button).performClick();
        return activity;
    }

    @Test
    public void viewersPageThroughTheirListAndSaveWithStatus5ElseShare() throws Exception {
        File photo = write(statuses, "a.jpg", 0);
        File clip = write(statuses, "b.mp4", 0);
        // The status list is photo then clip and the saved list is clip then photo, so page 1 is
        // the clip in the first viewer and the photo in the second.
        ArrayList<App_ModelStatus> statusItems = new ArrayList<>();
        statusItems.add(new App_ModelStatus(1, photo.getPath(), photo.getName()));
        statusItems.add(new App_ModelStatus(2, clip.getPath(), clip.getName()));
        ArrayList<App_ModelSaved> savedItems = new ArrayList<>();
        savedItems.add(new App_ModelSaved(2, clip.getPath(), clip.getName()));
        savedItems.add(new App_ModelSaved(1, photo.getPath(), photo.getName()));

        Activity play = viewer(PlayVideoAndImage.class, "model_status", statusItems, 5, R.id.btn_download);
        // Saving copies the file into the saved folder under its own name.
        File copy = new File(saved, "b.mp4");
        // The file shows up before the copy ends; the toast comes once it has.
        await(() -> "Status saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new String(Files.readAllBytes(clip.toPath())), new String(Files.readAllBytes(copy.toPath())));
        play.findViewById(R.id.btn_download).performClick();
        // A second save of the same item is refused because the copy exists.
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());

        Activity show = viewer(DownloadShow.class, "model_saved", savedItems, 5, R.id.btn_share);
        // In DownloadShow with status 5 the share button saves too, so the photo copy appears.
        await(new File(saved, "a.jpg")::exists);
        show.findViewById(R.id.btn_share).performClick();
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());

        // Round 0 uses PlayVideoAndImage and round 1 uses DownloadShow, both with status 6, which
        // starts a send chooser.
        for (int i = 0; i < 2; i++) {
            Activity sharing = i == 0 ? viewer(PlayVideoAndImage.class, "model_status", statusItems, 6, R.id.btn_download)
                    : viewer(DownloadShow.class, "model_saved", savedItems, 6, R.id.btn_share);
            Intent chooser = shadowOf(sharing).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            // Runs any delayed work the share queued before the next viewer starts.
            idle(1000);
        }
    }

    @Test
    public void privacyPolicyLoadsTheBundledPage() throws Exception {
        App_Privacy_Policy screen = Robolectric.buildActivity(App_Privacy_Policy.class).setup().get();
        WebView page = screen.findViewById(R.id.webView3);
        // The page comes from the APK assets, and that asset must exist and not be empty.
        assertEquals("file:///android_asset/Privacy_Policy.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(screen.getAssets().open("Privacy_Policy.html").available() > 0);
    }

    @Test
    public void imageshowSavesACopyOfEachStatusAfterARotation() throws Exception {
        File clip = write(statuses, "c.mp4", 0);
        File photo = write(statuses, "d.jpg", 0);
        // Fills the shared list with two items; the intent opens position 0 as type 0.
        MediaRepository.items.clear();
        MediaRepository.items.add(new MediaItem(clip));
        MediaRepository.items.add(new MediaItem(photo));
        Intent intent = new Intent(app, Imageshow_Activity.class).putExtra("pos", 0).putExtra("type", 0);
        ActivityController<Imageshow_Activity> controller = Robolectric.buildActivity(Imageshow_Activity.class, intent).setup();
        // recreate() rebuilds the activity as a rotation would, and the checks below run on the
        // new instance.
        Imageshow_Activity screen = controller.recreate().get();
        ViewPager pager = screen.findViewById(R.id.image_viewpager);
        // The pager's adapter is set only after loading finishes, so the test waits for it.
        await(() -> pager.getAdapter() != null);

        screen.findViewById(R.id.save).performClick();
        File copy = new File(saved, "c.mp4");
        assertTrue(copy.exists());
        assertEquals(new String(Files.readAllBytes(clip.toPath())), new String(Files.readAllBytes(copy.toPath())));
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        pager.setCurrentItem(1);
        screen.findViewById(R.id.save).performClick();
        // The image copy is checked byte for byte after paging to item 1.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(saved, "d.jpg").toPath()));
        screen.findViewById(R.id.sharewhatsapp).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share carries a content URI, not a file path.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // Below Android 11 the copy of a status that is gone fails to the caller.
        assertThrows(FileNotFoundException.class, () -> Imageshow_Activity.copyFile(new File(statuses, "gone.jpg"), new File(saved, "gone.jpg")));
    }
}
