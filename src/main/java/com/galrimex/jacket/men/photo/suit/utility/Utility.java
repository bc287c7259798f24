/*
 * Static helpers for locating the statuses folder and the saved folder on external storage,
 * listing their media, copying or deleting files, sharing a file through a chooser and showing
 * toasts. getListFile1 ties most of them together: it picks a folder, filters by age and by name
 * against the saved folder, sorts newest first, and sorts files into images and videos by
 * extension. Shared static state keeps only one toast on screen and blocks a second share within
 * one second.
 */
package com.galrimex.jacket.men.photo.suit.utility;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galrimex.jacket.men.photo.suit.App_ModelSaved;
import com.galrimex.jacket.men.photo.suit.R;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

public final class Utility
{
    /**
     * The last toast shown; showToast cancels it before showing a new one, so messages replace
     * each other instead of queueing.
     */
    private static Toast toast;
    public static final String BASE_TYPE_VIDEO = "video";
    public static final String subject = "WhatsApp Status Downloader";
    /**
     * The folder last chosen by getListFile1; being static, it is shared across all calls.
     */
    static File fileDirectory;


    /**
     * Launches the app installed under the package named below; any exception from the lookup or
     * launch is caught and answered with a toast.
     */
    public static void openWhatsApp(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showToast(context, "Install WhatsApp first");
        }
    }


    /**
     * Copies the file into getSavedDir under its own name; any failure, such as a missing source,
     * returns false instead of throwing.
     */
    public static boolean copyFileInSavedDir(String filePath) {
        try {
            FileUtils.copyFileToDirectory(new File(filePath), Utility.getSavedDir());
            return true;
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }

    }

    /**
     * Deletes whatever path it is given, not only files inside the saved folder; a file that is
     * already absent counts as success.
     */
    public static boolean deleteFileInSavedDir(String filePath) {
        try {

            File fdelete = new File(filePath);
            if (fdelete.exists())
                return fdelete.delete();
            else return true;
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }

    }

    /**
     * Looks the name up inside the saved folder; any exception while building the path is reported
     * as the file not existing.
     */
    public static boolean isFileExistInSavedDir(String fileName) {
        try {
            File myFile = new File(Utility.getSavedDir() + File.separator + fileName);
            Log.d("myFile", myFile.getAbsolutePath());
            return myFile.exists();
        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Removes the saved folder with all its contents; the next getSavedDir call creates it again.
     */
    public static boolean deleteSavedDir() {
        try {
            FileUtils.deleteDirectory(Utility.getSavedDir());
            return true;
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the Pictures/Status Downloader folder under external storage, creating it on first
     * use. An existing folder is returned at once, and null is returned when it is missing and
     * cannot be created.
     */
    public static File getSavedDir() throws NullPointerException {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Status Downloader" + File.separator);

        return (!dir.exists() && !dir.isDirectory()) ? !dir.mkdirs() ? null : dir : dir;
    }

    /**
     * Only builds the path to the hidden .Statuses folder; whether it exists is checked by the
     * caller.
     */
    public static File getWhatsappStatusDir() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media"
                + File.separator + ".Statuses");
    }

   /**
    * Clears list, then refills it with the media of one folder, newest first: type 5 selects the
    * statuses folder, and any other value selects the saved folder. Images become entries of kind
    * 1 and videos of kind 2; all other files are skipped.
    */
   public static void getListFile1(int type, ArrayList<App_ModelSaved> list) {
        list.clear();
        if (type==5) {
            try {
                fileDirectory = getWhatsappStatusDir();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            fileDirectory = getSavedDir();
        }

        // A missing folder leaves list empty, since it was cleared on entry.
        if (fileDirectory.exists() && fileDirectory.isDirectory()) {
            ArrayList<File> listFiles = new ArrayList<>();

            if (type==5) {
                // statuses from the last 24 hours that are not already saved
                ArrayList<File> recentStatusList = new ArrayList<>(Arrays.asList(fileDirectory
                        .listFiles(new RecentFileFilter(System.currentTimeMillis()))));

                // Matching is by file name only: a recent status named like any file in the saved
                // folder is dropped, so an a.jpg saved earlier keeps a new a.jpg off the list.
                File[] savedFiles = getSavedDir().listFiles();
                ArrayList<File> savedFileList = new ArrayList<>();
                for (File file : recentStatusList) {
                    for (File savedFile : savedFiles) {
                        if (file.getName().equals(savedFile.getName())) {
                            savedFileList.add(file);
                        }
                    }
                }

                recentStatusList.removeAll(savedFileList);
                listFiles.addAll(recentStatusList);
            } else
                listFiles.addAll(Arrays.asList(fileDirectory.listFiles()));

            // LASTMODIFIED_REVERSE puts the most recently modified file first.
            Collections.sort(listFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : listFiles) {
                if (Utility.isImageFile(file.getAbsolutePath())) {
                    list.add(new App_ModelSaved(1, file.getAbsolutePath(), file.getName()));
                } else if (Utility.isVideoFile(file.getAbsolutePath())) {
                    list.add(new App_ModelSaved(2, file.getAbsolutePath(), file.getName()));
                }

            }

        }
    }

    /**
     * Judges by the extension in the name through the JDK's name-to-type table, so the content is
     * never read; an unknown extension gives null and therefore false.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");

    }

    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }


    /**
     * Set for 1000 ms after a share starts, so a repeated tap within that window returns without
     * doing anything.
     */
    private static boolean isShareClicked = false;

    public static void shareVideoAndImage(final Context context, String path) {

        if (isShareClicked) {
            return;
        }
        Uri uri;

        // Above API 21 the file is exposed through the app's FileProvider authority as a content
        // URI; on 21 and below a plain file URI is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            uri = FileProvider.getUriForFile(context, "com.galrimex.jacket.men.photo.suit.provider",
                    new File(path));

        } else {
            uri = Uri.fromFile(new File(path));
        }
        isShareClicked = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isShareClicked = false;
            }
        }, 1000);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The type is picked from the extension: video when isVideoFile says so, image for
        // everything else.
        if (Utility.isVideoFile(path))
            shareIntent.setType("video/*");
        else
            shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Status Downloader App ");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI for this share.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(Intent.createChooser(shareIntent, "Choose one..."));
        } catch (Exception e) {
            showToast(context, "Not any app to handle this action");
        }
    }

    /**
     * Resolves the theme's selectableItemBackground to a resource id, 0 if the theme lacks it; the
     * TypedArray is recycled before returning.
     */
    public static int getClickableBG(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        int backgroundResource = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return backgroundResource;
    }

    public static void showToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Accepts files modified at most 86,400,000 ms before the time given at construction. A file
     * 25 hours old gives 90,000,000 and is rejected, while a file dated in the future gives a
     * negative difference and passes.
     */
    static class RecentFileFilter implements FileFilter {
        private final long currentMillis;

        RecentFileFilter(long timeMillis) {
            this.currentMillis = timeMillis;
        }

        @Override
        public boolean accept(File file) {
            return currentMillis - file.lastModified() <= 86400000L;
        }
    }
}
