/*
 * Shows a list of media items in a full-screen pager, with one button that either saves the
 * current item into a public Pictures folder or deletes it, plus share actions. On start,
 * initViews lists the saved folder on an IO thread. The names it finds decide, for each page,
 * whether the button reads Save or Delete, and updateViews then builds the pager. A click goes
 * through onClick. On Android 11 and later it writes through MediaStore or asks the system to
 * confirm a delete, whose outcome arrives in onActivityResult; on older versions it copies or
 * deletes files directly. selectedIndex, savedFileNames and mediaItems are the state all handlers
 * share, and the back and toolbar home buttons both pass through an interstitial-ad gate before
 * finishing.
 */
package com.galrimex.jacket.men.photo.suit.whatsapp.activity;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import adapter.ImagePagerAdapter;

import com.galrimex.jacket.men.photo.suit.whatsapp.Utils.CustomViewPager;

import ads.AdManager;
import config.AppConfig;
import data.MediaRepository;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import model.MediaItem;
import ui.MainActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class SaveImageshow_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "type" extra, defaulting to 0. Values 0 and 1 take the save-or-delete-copy
     * path in onClick and onActivityResult; any other value deletes the item's own file.
     */
    public int type;
    public CustomViewPager viewPager;
    public ImagePagerAdapter adapter;
    /**
     * This activity's own copy of the repository list, made in onCreate. Deletes remove from it by
     * selectedIndex.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();
    public ImageView saveImage;
    public Toolbar toolbar;
    public String facebookPackage = "com.facebook.katana";
    public String instagramPackage = "com.instagram.android";
    /**
     * Static, so every instance of this activity shares it. It is set from the "pos" extra, by
     * page scrolls and by each save click, and every handler uses it as the index into mediaItems.
     */
    public static int selectedIndex;
    public LinearLayout shareWhatsappButton, setWhatsappButton;
    public TextView downloadText;
    /**
     * Target package for the set button's share intent in onCreate.
     */
    public String whatsappPackage = "com.whatsapp";
    /**
     * Holds names only, not paths, of the files found in the saved folder. An item counts as saved
     * when its getName() is in here, so two items with the same name share one state.
     */
    public ArrayList<String> savedFileNames = new ArrayList<>();

    /**
     * Creates the parent folders and an empty destination, then copies the whole source from
     * position 0. Copy errors are rethrown, so the caller sees a failed copy.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }

        try (FileChannel inChannel = new FileInputStream(src).getChannel(); FileChannel outChannel = new FileOutputStream(dst).getChannel()) {
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns the MediaStore DATA path of the new entry on success and null on any failure.
     */
    public static String saveToMediaStore(String savingFilePath, Uri imageUri, String fileNameToSave, File storingDir, Activity activityContext) {
        String fileRelatedPath = null;
        ContentResolver resolver = activityContext.getContentResolver();
        Uri uri = null;
        FileOutputStream fos = null;
        ContentValues contentValues;
        // The extension comes from the file name, e.g. "clip.mp4" gives "mp4", and it forms the
        // MIME type below.
        String fileExt = getFileExtension(new File(savingFilePath).getName());
        String relativeLocation;

        // The entry goes into the storing folder under Pictures or DCIM
        if (storingDir.getPath().contains(Environment.DIRECTORY_PICTURES))
            relativeLocation = Environment.DIRECTORY_PICTURES + File.separator + storingDir.getName();
        else if (storingDir.getPath().contains(Environment.DIRECTORY_DCIM))
            relativeLocation = Environment.DIRECTORY_DCIM + File.separator + storingDir.getName();
        else relativeLocation = Environment.DIRECTORY_PICTURES + File.separator + storingDir.getName();

        try {
            // Only paths ending in .jpg or .png go into the images collection. Anything else, such
            // as .mp4, goes into videos with a MIME type of "video/" plus the extension, here
            // "video/mp4".
            if (savingFilePath.endsWith(".jpg") || savingFilePath.endsWith(".png")) {
                // The bytes are read through the item's content uri, not savingFilePath. That path
                // only picks the branch and the extension.
                ParcelFileDescriptor source = activityContext.getContentResolver().openFileDescriptor(imageUri, "r");
                contentValues = new ContentValues();

                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileNameToSave);
                // The standard MIME type of the extension: "image/jpeg" or "image/png".
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (fileExt.equals("jpg") ? "jpeg" : fileExt));
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

                // The insert creates the entry at RELATIVE_PATH before any bytes exist, and the
                // output stream opened on the returned uri then fills it.
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                // The image's own bytes are copied unchanged, as a video's are, and both ends are
                // closed whatever happens.
                try (ParcelFileDescriptor in = source; FileOutputStream out = (FileOutputStream) resolver.openOutputStream(uri)) {
                    FileChannel inChannel = new FileInputStream(in.getFileDescriptor()).getChannel();
                    inChannel.transferTo(0, inChannel.size(), out.getChannel());
                }
                // Reads back the real file path the system chose for the new entry. onClick counts
                // a null or empty result as a failed save.
                fileRelatedPath = getDataPath(uri, activityContext);
                return fileRelatedPath;
            } else {
                contentValues = new ContentValues();

                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileNameToSave);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/" + fileExt);
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

                uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

                FileInputStream fileInputStream = null;
                // The descriptor closes when this block ends. The two streams are closed by hand,
                // and each catch below returns null after closing fos.
                try (ParcelFileDescriptor parcelFileDescriptor = activityContext.getContentResolver().openFileDescriptor(imageUri, "r")) {
                    fos = (FileOutputStream) resolver.openOutputStream(uri);

                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                    fileInputStream = new FileInputStream(fileDescriptor);
                    FileChannel inChannel = fileInputStream.getChannel();
                    FileChannel outChannel = fos.getChannel();
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                    fileInputStream.close();
                    fos.close();
                    fileRelatedPath = getDataPath(uri, activityContext);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    if (fos != null) {
                        fos.close();
                    }
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    return null;
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return fileRelatedPath;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes an image in two passes, opening the uri once for each because the first pass
     * consumes the stream. The first pass reads only the bounds; the second decodes pixels with a
     * sample size that keeps the long side near 480 px for landscape or 800 px for portrait. The
     * size is the truncated ratio: 1920x1080 gives 1920/480 = 4, 1080x2400 gives 2400/800 = 3,
     * 700x500 gives 1, and square images are not scaled.
     */
    public static Bitmap decodeScaledBitmap(Activity activityContext,
                                            Uri bitmapUri) throws FileNotFoundException, IOException {
        Bitmap selectedBitmap = null;
        InputStream ins = activityContext.getContentResolver()
                .openInputStream(bitmapUri);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(ins, null, options);
        ins.close();

        int width = options.outWidth;
        int height = options.outHeight;

        // The bounds pass leaves -1 in outWidth or outHeight when it cannot read the image, and
        // the method then returns null without a second pass.
        if (width == -1 || height == -1) {
            return null;
        }

        if (width > height) {
            if (width > 480) // max
            {
                options.inSampleSize = (int) (width / 480f);
                if (options.inSampleSize <= 0) {
                    options.inSampleSize = 1;
                }
            } else options.inSampleSize = 1;
        } else if (width < height) {
            if (height > 800) // max
            {
                options.inSampleSize = (int) (height / 800f);
            } else options.inSampleSize = 1;
        } else options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ins = activityContext.getContentResolver()
                .openInputStream(bitmapUri);
        selectedBitmap = BitmapFactory.decodeStream(ins, null, options);
        ins.close();

        return selectedBitmap;
    }

    /**
     * Returns the text after the last dot, lower-cased: "Clip.MP4" gives "mp4" and "a.tar.gz"
     * gives "gz". A null name, or one with no dot, gives "".
     */
    public static String getFileExtension(String name) {
        String ext = "";
        if (name != null) {
            int index = name.lastIndexOf(".");
            if (index != -1) {
                ext = name.substring(index + 1).toLowerCase();
            }
        }
        return ext;
    }

    /**
     * Finds the image row whose DATA column equals path, newest DATE_ADDED first, and returns its
     * content uri with the _ID appended, e.g. id 42 gives the external images uri plus "/42". With
     * no match, it inserts a row holding just that path and returns the new uri. requestDelete
     * hands the result to the system delete request.
     */
    public static Uri getImageUri(String path, Context context) {

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.getContentUri("external"), new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + " = ?",
                new String[]{path}, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
        cursor.moveToFirst();

        if (cursor.isAfterLast()) {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            Uri uri = cr.insert(MediaStore.Images.Media.getContentUri("external"), values);
            return uri;
        } else {
            Uri uri = MediaStore.Images.Media.getContentUri("external").buildUpon().appendPath(Integer.toString(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)))).build();
            cursor.close();
            return uri;
        }
    }

    /**
     * Reads the DATA file path from the first row of contentUri. It returns null when the query
     * yields no cursor.
     */
    public static String getDataPath(Uri contentUri, Context context) {
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        } else {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        }
    }

    /**
     * Does the same lookup-or-insert as getImageUri, but against the video collection.
     * requestDelete uses it for any path not ending in .jpg or .png.
     */
    public static Uri getVideoUri(String path, Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Video.Media.getContentUri("external"), new String[]{MediaStore.Video.VideoColumns._ID}, MediaStore.Video.VideoColumns.DATA + " = ?",
                new String[]{path}, MediaStore.Video.VideoColumns.DATE_ADDED + " desc");
        cursor.moveToFirst();

        if (cursor.isAfterLast()) {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, path);
            Uri uri = cr.insert(MediaStore.Video.Media.getContentUri("external"), values);
            return uri;
        } else {
            Uri uri = MediaStore.Video.Media.getContentUri("external").buildUpon().appendPath(Integer.toString(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)))).build();
            cursor.close();
            return uri;
        }
    }

    /**
     * On API 30 and later, asks the system to let the user confirm deleting one media entry. The
     * user's choice comes back to onActivityResult under code 2020, which then drops the item or
     * its saved name. If the request throws a SecurityException, the recoverable user action is
     * launched instead, under code 2021.
     */
    public final void requestDelete(String imagePath, Context context) {
        List<Uri> uris = new ArrayList<>();
        Uri uriData = imagePath.endsWith(".jpg") || imagePath.endsWith(".png") ? getImageUri(imagePath, getApplication()) : getVideoUri(imagePath, getApplication());

        uris.add(uriData);

        try {
            IntentSender intentSender = MediaStore.createDeleteRequest(context.getContentResolver(), uris).getIntentSender();
            startIntentSenderForResult(intentSender, 2020, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        } catch (SecurityException securityException) {
            securityException.printStackTrace();
            RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) securityException;
            IntentSender intentSender = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    intentSender = recoverableSecurityException.getUserAction().getActionIntent().getIntentSender();
                    startIntentSenderForResult(intentSender, 2021, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the save/delete button is wired to this activity's onClick; the two share buttons get
     * their own listeners in onCreate. This must run after initViews, which finds saveImage.
     */
    public final void setListeners() {
        saveImage.setOnClickListener(this);
    }


    public final void initViews() {

        saveImage = findViewById(com.galrimex.jacket.men.photo.suit.R.id.save);
        toolbar = findViewById(com.galrimex.jacket.men.photo.suit.R.id.toolbar);
        viewPager = findViewById(com.galrimex.jacket.men.photo.suit.R.id.image_viewpager);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tints the toolbar's up arrow white, after the flags above have given the toolbar that
        // arrow.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        // Lists the saved files in the background, then refreshes the views
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loadSavedFiles();
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isDone) {
                onSavedFilesLoaded(isDone);
            }
        });
    }

    /**
     * Collects the names ending in .jpg, .png or .mp4 and hands them to savedFileNames on the UI
     * thread, which alone reads and changes that list. The list is refreshed only when the folder
     * exists, and the result is always true.
     */
    public Boolean loadSavedFiles() {
        // The folder is Pictures/FOLDER_NAME on public external storage, the same place onClick
        // saves into and deletes from.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + AppConfig.FOLDER_NAME);
        if (file.isDirectory()) {
            File[] listFile = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".mp4");
                }
            });

            final ArrayList<String> names = new ArrayList<>();
            if (listFile != null) {
                for (File savedFile : listFile) {
                    names.add(savedFile.getName());
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    savedFileNames.clear();
                    savedFileNames.addAll(names);
                }
            });
        }

        return true;
    }

    /**
     * Runs on the UI thread once the saved names are known. It sets the button for the current
     * item, builds the pager adapter when there are items, jumps to selectedIndex and keeps the
     * button in step during swipes.
     */
    public void updateViews() {
        // With no saved names, the button keeps the icon and text it has from the layout.
        if (savedFileNames.size() > 0) {
            if (mediaItems != null && savedFileNames.contains(mediaItems.get(selectedIndex).getName())) {
                saveImage.setImageDrawable(getResources().getDrawable(com.galrimex.jacket.men.photo.suit.R.drawable.iv_delete));
                downloadText.setText("Delete");
            } else {
                saveImage.setImageDrawable(getResources().getDrawable(com.galrimex.jacket.men.photo.suit.R.drawable.iv_save));
                downloadText.setText("Save");
            }
        }
        if (mediaItems.size() > 0) {
            // A fresh adapter is built on each call. The delete paths set this same adapter again
            // after removing an item, so the pager redraws without that page.
            adapter = new ImagePagerAdapter(this, mediaItems);
            viewPager.setAdapter(adapter);
        }
        viewPager.setCurrentItem(selectedIndex);
        viewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe, position is the leftmost visible page, so selectedIndex follows
                // the scroll before it settles.
                selectedIndex = position;
                try {
                    // Errors here, such as mediaItems.get with a position outside the list, are
                    // caught and logged so that a swipe cannot close the activity.
                    if (savedFileNames.contains(mediaItems.get(position).getName()) && savedFileNames.size() > 0) {
                        saveImage.setImageDrawable(getResources().getDrawable(com.galrimex.jacket.men.photo.suit.R.drawable.iv_delete));
                        downloadText.setText("Delete");
                    } else {
                        saveImage.setImageDrawable(getResources().getDrawable(com.galrimex.jacket.men.photo.suit.R.drawable.iv_save));
                        downloadText.setText("Save");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * The subscriber calls this on the IO thread. The flag is not read, and updateViews is always
     * posted to the UI thread.
     */
    public void onSavedFilesLoaded(Boolean loaded) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                updateViews();
            }
        });
    }

    public void shareImage(final String path) {

        MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String scannedPath, Uri uri) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(AppConfig.isVideo(path) ? "video/*" : "image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                startActivity(Intent.createChooser(intent, getString(com.galrimex.jacket.men.photo.suit.R.string.share_this)));
            }
        });
    }

    /**
     * Works like shareImage but targets one package, with no chooser. When
     * AppConfig.isAppInstalled reports the package as missing, it shows a toast and opens that
     * package's store listing through a market: link instead.
     */
    public void shareImageToPackage(final String path, final String packageToShare) {
        if (AppConfig.isAppInstalled(this, packageToShare)) {
            MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String scannedPath, Uri uri) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType(AppConfig.isVideo(path) ? "video/*" : "image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intent.setPackage(packageToShare);
                    startActivity(intent);
                }
            });
        } else {
            Toast.makeText(this, getString(com.galrimex.jacket.men.photo.suit.R.string.app_not_install), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageToShare));
            startActivity(intent);
        }
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed system delete, code 2020 with RESULT_OK, changes anything here. A
        // cancelled dialog leaves the list and the button as they were.
        if (resultCode == RESULT_OK && requestCode == 2020) {
            // update UI
            Toast.makeText(this, "Deleted successfully", Toast.LENGTH_SHORT).show();
            // Types 0 and 1 view items that can be saved as a copy. Deleting that copy forgets its
            // name and flips the button back to Save. Other types view saved files, so the item
            // itself leaves the pager.
            if (type == 0 || type == 1) {
                savedFileNames.remove(mediaItems.get(selectedIndex).getName());
                saveImage.setImageDrawable(getResources().getDrawable(com.galrimex.jacket.men.photo.suit.R.drawable.iv_save));
                downloadText.setText("Save");
            } else {
                // mediaItems and MainActivity.savedItems are both indexed by selectedIndex, so
                // they must hold the same items in the same order. Setting the adapter again makes
                // the pager redraw without the removed page.
                mediaItems.remove(selectedIndex);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(selectedIndex);
                MainActivity.savedItems.remove(selectedIndex);
                MainActivity.savedAdapter.notifyDataSetChanged();

                // Once the last item is gone, the viewer closes and MainActivity switches to its
                // empty view.
                if (mediaItems.size() == 0) {
                    finish();
                    MainActivity.emptyView.setVisibility(View.VISIBLE);
                    MainActivity.contentView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An interstitial is shown only when the counter has reached adsPos and the session count
        // is no more than adsCountToo. Otherwise the activity closes at once.
        if (AppConfig.interstitialCount == AppConfig.adsPos && AppConfig.sessionCounter <= AppConfig.adsCountToo) {
            AdManager.showInterstitial(this);
            Timer timer = new Timer();
            // Polls every 5 ms starting now. While an ad has been requested but has not finished,
            // it waits. Otherwise it resets both AdManager flags for the next ad, cancels itself
            // and finishes, so if no ad was requested it finishes on the first tick.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (AdManager.adRequested) {
                        if (!AdManager.adFinished) {
                            Log.d("AAA", "" + AdManager.adFinished);
                            return;
                        }
                        Log.d("AAA", "" + AdManager.adFinished);
                    }
                    AdManager.adFinished = false;
                    AdManager.adRequested = false;
                    timer.cancel();
                    finish();
                }
            }, 0, 5);
        } else {
            finish();
        }
        // The counter wraps before it increments. With a adsCount of 3, the values run 3, then
        // 1, 2, 3, and so on after the first pass.
        if (AppConfig.interstitialCount >= AppConfig.adsCount) {
            AppConfig.interstitialCount = 0;
        }
        // Both counters move on every back press, whether or not an ad was shown.
        AppConfig.interstitialCount++;
        AppConfig.sessionCounter++;


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == com.galrimex.jacket.men.photo.suit.R.id.save) {
            // The action applies to the pager's settled page, not to the value last set while
            // scrolling.
            selectedIndex = viewPager.getCurrentItem();
            if (mediaItems.size() > 0) {
                final File fileToDelete;
                // Types 0 and 1 toggle a saved copy in the Pictures folder; other types delete the
                // shown file itself.
                if (type == 0 || type == 1) {
                    // The name is already in the saved list, so this click deletes the copy.
                    if (savedFileNames.contains(mediaItems.get(selectedIndex).getName()) && savedFileNames.size() > 0) {

                        fileToDelete = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + AppConfig.FOLDER_NAME + "/" + mediaItems.get(selectedIndex).getName());
                        // If the name is listed but no file exists on disk, the list and the
                        // button stay unchanged.
                        if (!fileToDelete.exists()) return;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On API 30 and later, the user confirms through the system dialog and
                            // onActivityResult updates the list and the button. Below that, the
                            // file is deleted directly and the UI changes only if delete() returns
                            // true.
                            requestDelete(fileToDelete.getPath(), this);
                        } else {
                            if (fileToDelete.delete()) {
                                savedFileNames.remove(mediaItems.get(selectedIndex).getName());
                                Toast.makeText(this, "Deleted successfully", Toast.LENGTH_SHORT).show();
                                saveImage.setImageDrawable(getResources().getDrawable(com.galrimex.jacket.men.photo.suit.R.drawable.iv_save));
                                downloadText.setText("Save");
                            }
                        }

                    } else {
                        String path = mediaItems.get(selectedIndex).getPath();
                        File source = new File(path);
                        final File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + AppConfig.FOLDER_NAME + "/" + mediaItems.get(selectedIndex).getName());
                        // The name is recorded and the button flips to Delete before the copy
                        // runs. A failed copy flips both back.
                        savedFileNames.add(mediaItems.get(selectedIndex).getName());
                        saveImage.setImageDrawable(getResources().getDrawable(com.galrimex.jacket.men.photo.suit.R.drawable.iv_delete));
                        downloadText.setText("Delete");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On API 30 and later, the bytes go through MediaStore from the item's
                            // uri, under the source file's name, into dest's folder, and dest
                            // itself is never written. A null or empty returned path counts as
                            // failure.
                            String filepath = saveToMediaStore(path, mediaItems.get(selectedIndex).getUri(), source.getName(), dest.getParentFile(), this);
                            if (filepath != null && !filepath.equals("")) {
                                Toast.makeText(this, "Saves successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                savedFileNames.remove(mediaItems.get(selectedIndex).getName());
                                saveImage.setImageDrawable(getResources().getDrawable(com.galrimex.jacket.men.photo.suit.R.drawable.iv_save));
                                downloadText.setText("Save");
                            }
                        } else {

                            try {
                                // copyFile creates the folder if needed, and opening dest for
                                // output truncates any file already there before the copy.
                                copyFile(source, dest);
                                Toast.makeText(this, "Saves successfully", Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                savedFileNames.remove(mediaItems.get(selectedIndex).getName());
                                saveImage.setImageDrawable(getResources().getDrawable(com.galrimex.jacket.men.photo.suit.R.drawable.iv_save));
                                downloadText.setText("Save");
                            }
                        }

                    }

                } else {
                    // For these types, the target is the item's own path rather than a copy in the
                    // saved folder.
                    fileToDelete = new File(mediaItems.get(selectedIndex).getPath());
                    // On API 30 and later, the system dialog takes the place of the confirm dialog
                    // below, and its result reaches onActivityResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        requestDelete(fileToDelete.getPath(), this);
                    } else {

                        // fileToDelete is final so the dialog's click handler can read it.
                        // selectedIndex is read again only when the user confirms.
                        new AlertDialog.Builder(this)
                                .setTitle("Delete")
                                .setMessage("Do you want to Delete")
                                .setIcon(com.galrimex.jacket.men.photo.suit.R.drawable.iv_delete)
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (fileToDelete.exists()) {
                                            if (fileToDelete.delete()) {
                                                System.out.println("file Deleted :" + mediaItems.get(selectedIndex).getPath());
                                                // This removal matches the one in onActivityResult:
                                                // both lists lose the entry at selectedIndex, and
                                                // the pager is given its adapter again.
                                                mediaItems.remove(selectedIndex);
                                                viewPager.setAdapter(adapter);
                                                viewPager.setCurrentItem(selectedIndex);
                                                MainActivity.savedItems.remove(selectedIndex);
                                                MainActivity.savedAdapter.notifyDataSetChanged();
                                                Toast.makeText(SaveImageshow_Activity.this, "Deleted successfully", Toast.LENGTH_SHORT).show();
                                                if (mediaItems.size() == 0) {
                                                    finish();
                                                    MainActivity.emptyView.setVisibility(View.VISIBLE);
                                                    MainActivity.contentView.setVisibility(View.GONE);
                                                }
                                            } else {
                                                System.out.println("file not Deleted :" + mediaItems.get(selectedIndex).getPath());
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galrimex.jacket.men.photo.suit.R.layout.activity_imageshow);
        getWindow().setStatusBarColor(getResources().getColor(com.galrimex.jacket.men.photo.suit.R.color.black));
        // Missing extras fall back to position 0 and type 0.
        selectedIndex = getIntent().getIntExtra("pos", 0);
        type = getIntent().getIntExtra("type", 0);
        // The pager and every handler work from this copy of the repository's items.
        mediaItems.addAll(MediaRepository.items);
        shareWhatsappButton = findViewById(com.galrimex.jacket.men.photo.suit.R.id.sharewhatsapp);
        setWhatsappButton = findViewById(com.galrimex.jacket.men.photo.suit.R.id.setwhatsapp);
        // downloadText is found before initViews because updateViews, which initViews queues,
        // writes to it.
        downloadText = findViewById(com.galrimex.jacket.men.photo.suit.R.id.Txt_download);
        // initViews assigns saveImage and the pager, so setListeners must come after it.
        initViews();
        setListeners();

        shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the item selectedIndex points at, passing its file path to
                // AppConfig.shareFile.
                MediaItem mediaItem = mediaItems.get(selectedIndex);
                Log.e("imagesohwww", "-path----" + mediaItem.getPath());
                AppConfig.shareFile(SaveImageshow_Activity.this, mediaItem.getPath());
            }
        });

        setWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaItem mediaItem = mediaItems.get(selectedIndex);

                // The scan turns the item's file path into a content uri, which the intent then
                // carries as its stream.
                MediaScannerConnection.scanFile(SaveImageshow_Activity.this, new String[]{mediaItem.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType(AppConfig.isVideo(mediaItems.get(selectedIndex).getPath()) ? "video/*" : "image/*");
                        share.putExtra(Intent.EXTRA_SUBJECT, "WhatsApp Status Downloader");
                        share.putExtra(Intent.EXTRA_TITLE, "Status Downloader App ");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.setPackage(whatsappPackage);
                        // The read grant lets WhatsApp open the shared uri. Starting the share
                        // throws when WhatsApp is not installed, which is reported as such.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Log.e("imageee", "---ifff---" + uri);
                        try {
                            startActivity(share);
                        } catch (Exception e) {
                            Log.e("shareeee", "--exc--" + e.getMessage());
                            Toast.makeText(SaveImageshow_Activity.this, "Not Installed Whatsapp!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });

    }


    @Override
    public void onDestroy() {
        // Clears the shared cache when the viewer closes, but not when it is only made again (a
        // rotation): the new one copies its items from there. mediaItems keeps its own references.
        if (!isChangingConfigurations()) {
            MediaRepository.items.clear();
        }
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it shares the ad gate and the
     * counters. The method returns false for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return false;
    }
}
