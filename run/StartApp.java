// The start: runs the app under Robolectric as its host. It starts the host stand-ins (the app's
// servers, a MediaStore provider), puts a few media files into the status folders, launches the
// manifest's launcher activity, follows each activity the app starts, and for each screen prints
// its class and visible texts and writes a PNG under target/screens/.
// mvn -B -Pstart test            (add -Dgrant=true: the media permissions granted before)
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.HttpStandIn;
import host.MediaStoreStandIn;

/**
 * Runs with native graphics so that draw paints real pixels into the bitmaps saved as PNGs, and
 * registers MediaStoreStandIn.Scanner as a shadow class for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaStoreStandIn.Scanner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The servers and the provider are started before any activity is built, so the app's
        // first requests and queries already reach them.
        Application app = RuntimeEnvironment.getApplication();
        HttpStandIn.start();
        MediaStoreStandIn.install();
        // Boolean.getBoolean is true only when the system property "grant" equals "true", ignoring
        // case; otherwise the app starts without the media permissions.
        if (Boolean.getBoolean("grant")) {
            shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        // Both folders get their files before launch, so the first screen that lists a status
        // folder already finds two files in each.
        File root = Environment.getExternalStorageDirectory();
        placeMedia(new File(root, "WhatsApp/Media/.Statuses"), "wa");
        placeMedia(new File(root, "WhatsApp Business/Media/.Statuses"), "wab");

        // The manifest's launcher activity; when the package has none this is null and the loop
        // body never runs.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File(System.getProperty("screens.dir", "target/screens"));
        screens.mkdirs();
        Intent next = launch;
        // Follows at most 8 screens, and stops early once a screen starts no in-app activity
        // within its wait.
        for (int n = 1; next != null && n <= 8; n++) {
            // asSubclass throws ClassCastException when the started component is not an Activity,
            // which ends the run.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume and makes it visible.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Cleared so that the wait below looks only for an activity started by this screen.
            next = null;
            // Up to 60 rounds; each sleeps 50 ms of real time and advances the main looper's clock
            // by 100 ms, so a screen gets about 3 s of real time and 6 s of looper time to start
            // the next one.
            for (int i = 0; i < 60 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(app).getNextStartedActivity();
                // Intents without a component, such as a view of a web link, cannot be built here,
                // so they are printed and skipped while the queue is read on.
                while (next != null && next.getComponent() == null) {
                    System.out.println("  started outside the app: " + next);
                    next = shadowOf(app).getNextStartedActivity();
                }
            }
            // Read after the wait, so the texts and picture show the screen after its posted work
            // has run.
            View decor = activity.getWindow().getDecorView();
            System.out.println("Screen " + n + ": " + type.getName());
            for (String text : visibleTexts(decor, new ArrayList<>())) {
                System.out.println("  " + text);
            }
            // Named by screen number and simple class name, e.g. the second screen of class
            // HomeScreen becomes 2-HomeScreen.png.
            File png = new File(screens, n + "-" + type.getSimpleName() + ".png");
            writePng(decor, png);
            System.out.println("  picture: " + png);
        }
    }

    /** One PNG image and one video file, the video a little newer. */
    static void placeMedia(File dir, String prefix) throws Exception {
        // mkdirs creates the missing parents too, such as WhatsApp Business/Media.
        dir.mkdirs();
        // A solid 120 x 160 bitmap, written as JPEG below.
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 200));
        File image = new File(dir, prefix + "_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File video = new File(dir, prefix + "_clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Only a few header bytes, not a playable clip; the file is there to be listed by its
            // .mp4 name.
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        // Set after both writes, so the photo is 60 s older than the clip and the newest-first
        // lists put the clip first.
        image.setLastModified(System.currentTimeMillis() - 60_000);
    }

    /**
     * Walks the tree depth first, parent before children, appending to out and returning that same
     * list.
     */
    static List<String> visibleTexts(View view, List<String> out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden group drops
        // its whole subtree.
        if (!view.isShown()) {
            return out;
        }
        // A TextView with text is listed by its text; a view without text falls back to its
        // content description, printed in brackets.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            out.add("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    static void writePng(View decor, File file) throws Exception {
        // A window not yet laid out has zero size, so 480 x 800 is used instead.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        // Measuring and laying out at the exact size gives every child its bounds before draw
        // paints it.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
