/*
 * Shows a swipeable pager of media items copied from a shared repository and lets the user save,
 * delete or share the item on screen. onCreate reads the start position and content type from the
 * launch intent, and initViews lists the save folder on an io thread; once that is done, updateUi
 * builds the pager on the UI thread and picks the save button's icon. The save button acts by
 * content type. Types 0 and 1 toggle a copy in the save folder, and other types delete the item's
 * own file and drop it from the shared gallery state. From Android 11 on, saves go through
 * MediaStore and deletes through a system confirmation whose answer comes back in
 * onActivityResult. The static currentPosition ties these paths together, and onBackPressed may
 * show an interstitial ad before closing.
 */
package com.galrimex.jacket.men.photo.suit.businesswhatsapp.activity;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.galrimex.jacket.men.photo.suit.R;
import com.galrimex.jacket.men.photo.suit.whatsapp.Utils.CustomViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.functions.Consumer;

import adapter.ImagePagerAdapter;

import model.MediaItem;

import data.MediaRepository;

import config.AppConfig;

import ads.AdManager;

import gallery.GalleryState;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observable;

/**
 * Only the save button is routed to this class's onClick. The share layouts and the pager's scroll
 * listener use their own anonymous listeners.
 */
public class BusinessSaveImageshow_Activity extends AppCompatActivity implements View.OnClickListener {
    public ImageView save;
    public Toolbar toolbar;
    /**
     * Static, so it is shared with any other instance of this screen. It is set from the "pos"
     * extra, from pager scrolls and from save clicks, and it indexes both mediaItems and
     * GalleryState.mediaList.
     */
    public static int currentPosition;
    public CustomViewPager viewPager;
    /**
     * Read from the "type" extra, default 0. Values 0 and 1 make the save button toggle a copy in
     * the save folder. Any other value makes it delete the item's own file.
     */
    public int contentType;
    /**
     * Own list filled from MediaRepository.items in onCreate, so clearing the repository in
     * onDestroy does not empty the pager.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Bare names, not paths, of the files found in the save folder. A current item whose name is
     * in this list gets the Delete icon and label, otherwise Save.
     */
    public ArrayList<String> savedFileNames = new ArrayList<>();
    public ImagePagerAdapter pagerAdapter;
    public LinearLayout shareWhatsappLayout, setWhatsappLayout;
    public String facebookPackage = "com.facebook.katana";
    public String instagramPackage = "com.instagram.android";
    /**
     * Label under the save button. Its text is switched between "Save" and "Delete" alongside the
     * icon.
     */
    public TextView downloadText;
    public String whatsappPackage = "com.whatsapp";

    /**
     * Binds the toolbar and pager, tints the back arrow white and starts the folder scan.
     * downloadText must already be bound, because updateUi, reached when the scan finishes, writes
     * to it.
     */
    public final void initViews() {
        save = findViewById(R.id.save);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.image_viewpager);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

        // Scan the save folder in the background, then refresh the UI
        Observable.fromCallable(new Callable() {
            @Override
            public Object call() {
                // Runs on an io thread because of subscribeOn. Its result only gates the call to
                // onFilesLoaded.
                return loadSavedFiles();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isDone) {
                        // onFilesLoaded posts updateUi to the UI thread. That post is queued after
                        // the one in loadSavedFiles that fills savedFileNames, so updateUi already
                        // sees the new names.
                        onFilesLoaded(isDone);
                    }
                });


    }

    /**
     * Fills savedFileNames with bare file names, not paths, of the .jpg, .png and .mp4 files in the
     * save folder. The names are handed over on the UI thread, which alone reads and changes that
     * list. If the folder does not exist the list is left as it was. It always reports TRUE.
     */
    public Boolean loadSavedFiles() {

        // Same folder path that onClick builds for saving and deleting copies. The two must stay
        // in step, or saved files would not be recognised.
        File SAVE_DIR = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + AppConfig.FOLDER_NAME);
        if (SAVE_DIR.isDirectory()) {
            File[] savedFiles = SAVE_DIR.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The extension test is case sensitive, so a file named "photo.JPG" is not
                    // listed and its item shows Save.
                    if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".mp4")) {
                        return true;
                    }
                    return false;
                }
            });
            final ArrayList<String> names = new ArrayList<>();
            // listFiles returns null on an I/O error. The names list then stays empty and the
            // posted runnable clears savedFileNames.
            if (savedFiles != null) {

                for (File savedFile : savedFiles) {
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
        return Boolean.TRUE;
    }

    /**
     * Sets the button for the current item, builds a fresh adapter over mediaItems, jumps to
     * currentPosition, then installs a scroll listener that keeps the button in step while
     * swiping. If savedFileNames is empty, the button keeps whatever icon the layout gave it.
     */
    public void updateUi() {
        if (savedFileNames.size() > 0) {
            if (mediaItems != null && savedFileNames.contains(mediaItems.get(currentPosition).getName())) {
                save.setImageDrawable(getResources().getDrawable(R.drawable.iv_delete));
                downloadText.setText("Delete");
            } else {
                save.setImageDrawable(getResources().getDrawable(R.drawable.iv_save));
                downloadText.setText("Save");
            }
        }
        // With no items, no adapter is set and the pager stays empty.
        if (mediaItems.size() > 0) {
            pagerAdapter = new ImagePagerAdapter(this, mediaItems);
            viewPager.setAdapter(pagerAdapter);

        }
        viewPager.setCurrentItem(currentPosition);
        // The button is refreshed from onPageScrolled, so it is re-picked many times during a
        // drag; onPageSelected is left empty.
        viewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                // Any exception from the lookup or the icon change is printed, and the button
                // stays as it was.
                try {
                    if (savedFileNames.contains(mediaItems.get(position).getName()) && savedFileNames.size() > 0) {
                        save.setImageDrawable(getResources().getDrawable(R.drawable.iv_delete));
                        downloadText.setText("Delete");
                    } else {
                        save.setImageDrawable(getResources().getDrawable(R.drawable.iv_save));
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
     * The loaded flag is not read; every call leads to one updateUi on the UI thread.
     */
    public void onFilesLoaded(Boolean loaded) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUi();
            }
        });
    }


    /**
     * onClick checks the view id, so this listener only reacts to R.id.save.
     */
    public final void setupSaveButton() {
        save.setOnClickListener(this);
    }

    /**
     * Creates missing parent folders and an empty destination, then overwrites it from offset 0
     * with the whole source. Errors while opening or copying are printed here and rethrown.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }
        try (FileChannel inChannel = new FileInputStream(src).getChannel();
             FileChannel outChannel = new FileOutputStream(dst).getChannel()) {
            // Directly copy the file to the destination file using nio
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
            // The rethrow is what lets onClick undo its early switch to Delete when the copy
            // fails.
            throw e;
        }
    }

    /**
     * Returns the file path of the new MediaStore row, or null on any failure. saveDir is the
     * save folder itself. Its name becomes the relative path: a folder under Pictures gives
     * "Pictures/<name>".
     */
    public static String saveToMediaStore(String filePath,Uri imageUri, String fileName, File saveDir, Activity context) {
        ContentResolver resolver = context.getContentResolver();

        // The extension comes from filePath and is lower-cased: "clip.MP4" gives "mp4", and so
        // "video/mp4" in the video branch.
        String fileExt = getFileExtension(new File(filePath).getName());

        String relativePath;

        if (saveDir.getPath().contains(Environment.DIRECTORY_PICTURES)) {
            relativePath = Environment.DIRECTORY_PICTURES + File.separator + saveDir.getName();
        } else if (saveDir.getPath().contains(Environment.DIRECTORY_DCIM)) {
            // A folder under DCIM keeps DCIM as its top level, such as "DCIM/<name>". The Pictures
            // test runs first, so a path holding both names counts as Pictures.
            relativePath = Environment.DIRECTORY_DCIM + File.separator + saveDir.getName();
        } else {
            relativePath = Environment.DIRECTORY_PICTURES + File.separator + saveDir.getName();
        }

        try {
            ContentValues contentValues;
            FileOutputStream fos = null;

            // Only .jpg and .png go to the image table. Every other extension is treated as video.
            // Both are copied byte for byte.
            if (filePath.endsWith(".jpg")||filePath.endsWith(".png")){
                // The bytes are read from imageUri, the item's own URI. filePath only picks the
                // branch and the extension.
                ParcelFileDescriptor source = context.getContentResolver().openFileDescriptor(imageUri, "r");
                contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                // The standard MIME type of the source extension: "image/jpeg" or "image/png".
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (fileExt.equals("jpg") ? "jpeg" : fileExt));
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
                // The row is inserted before any data is written. Its URI is the target of the
                // copy and the source of the returned path.
                Uri newImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);

                // Both ends are closed whatever happens.
                try (ParcelFileDescriptor in = source; FileOutputStream out = (FileOutputStream) resolver.openOutputStream(newImageUri)) {
                    FileChannel inChannel = new FileInputStream(in.getFileDescriptor()).getChannel();
                    inChannel.transferTo(0, inChannel.size(), out.getChannel());
                }

                // The caller treats a non-null, non-empty path as a successful save.
                return getRealPathFromUri(newImageUri, context);
            }else {
                contentValues = new ContentValues();
                contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/" + fileExt);
                contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);
                Uri videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

                // fos is opened before the inner try so that its catch can still close it.
                fos = (FileOutputStream) resolver.openOutputStream(videoUri);

                try (ParcelFileDescriptor source = context.getContentResolver().openFileDescriptor(imageUri, "r")) {
                    FileInputStream inputStream = new FileInputStream(source.getFileDescriptor());

                    FileChannel in = inputStream.getChannel();
                    FileChannel out = fos.getChannel();

                    in.transferTo(0, in.size(), out);

                    // Both streams are closed before the path is read from the new row.
                    inputStream.close();

                    fos.close();

                    return getRealPathFromUri(videoUri, context);
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    // Only an IOException from the video copy is handled here. Other errors reach
                    // the outer catches.
                    return null;
                }

            }

        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes in two passes: first only the size, then the pixels, scaled down by an integer
     * factor. For 1920x1080 the width wins, 1920/480 gives 4, and the result is about 480x270. For
     * 1080x2400, 2400/800 gives 3, which the decoder may round down to a power of two. A square
     * image matches neither branch and is decoded at full size.
     */
    public static Bitmap decodeSampledBitmap(Activity context, Uri selectedFileUri) throws FileNotFoundException,
            IOException{
        InputStream input = context.getContentResolver().openInputStream(selectedFileUri);

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds =  true;
        onlyBoundsOptions.inDither=true;//optional
        onlyBoundsOptions.inPreferredConfig= Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // The bounds pass leaves -1 in the size fields when the stream cannot be decoded, and the
        // method then returns null without a second pass.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        //Image resolution is based on 480x800
        float maxHeight = 800f;//The height is set as 800f here
        float maxWidth = 480f;//Set the width here
        //Zoom ratio. Because it is a fixed scale, only one data of height or width is used for calculation
        int sampleSize = 1;//sampleSize=1 means no scaling
        if (originalWidth>originalHeight && originalWidth>maxWidth) {//If the width is large, scale according to the fixed size of the width
            sampleSize = (int) (originalWidth / maxWidth);
        } else if (originalWidth<originalHeight && originalHeight>maxHeight) {//If the height is high, scale according to the fixed size of the height
            sampleSize = (int) (originalHeight / maxHeight);
        }
        if (sampleSize<=0)
            sampleSize = 1;
        //Proportional compression
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = sampleSize;//Set zoom ratio
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig=Bitmap.Config.ARGB_8888;//optional
        // The first stream was read and closed by the bounds pass, so the URI is opened again for
        // the real decode.
        input = context.getContentResolver().openInputStream(selectedFileUri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();

        return bitmap;
    }

    /**
     * Takes the text after the last dot and lower-cases it: "a.b.JPG" gives "jpg". A name with no
     * dot, or null, gives an empty string.
     */
    public static String getFileExtension(String filePath) {
        if (filePath != null) {
            int index = filePath.lastIndexOf(".");
            if (index != -1) {
                return filePath.substring(index + 1).toLowerCase();
            }
        }
        return "";
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the absolute path, newest first. If
     * none exists, it inserts a row holding only that path. Either way it returns that row's
     * content URI.
     */
    public static Uri getImageUri(String imageAbsolutePath,Context mActivity) {
        Uri uri=null;
        ContentResolver contentResolver=mActivity.getContentResolver();

        Uri contentUri = MediaStore.Images.Media.getContentUri("external");

        String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
        String selection = MediaStore.Images.ImageColumns.DATA + " = ?";
        String[] selectionArgs = new String[] { imageAbsolutePath };
        String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED+ " desc";

        Cursor cursor = contentResolver.query(contentUri, projection, selection, selectionArgs, sortOrder);

        // On an empty result, moveToFirst fails and isAfterLast is true, which selects the insert
        // branch.
        cursor.moveToFirst();

        // If the image does not yet have a corresponding MediaStore entry,
        // then create one
        if (cursor.isAfterLast()) {
            cursor.close();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imageAbsolutePath);

            uri=contentResolver.insert(MediaStore.Images.Media.getContentUri("external"), values);
        } else {
            @SuppressLint("Range") int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            // The URI is the images table URI with the row id appended; id 42 gives that URI plus
            // "/42".
            uri = MediaStore.Images.Media.getContentUri("external").buildUpon().appendPath(Integer.toString(imageId)).build();
            cursor.close();
        }
        return uri;
    }

    /**
     * Returns the DATA path of the first row for the URI, or null if the query itself returns
     * null. The caller is expected to pass a URI for a single row.
     */
    public static String getRealPathFromUri(Uri imageUri,Context mActivity) {

        ContentResolver contentResolver= mActivity.getContentResolver();
        Cursor cursor = contentResolver.query(imageUri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
        if (cursor == null) {
            return null;
        } else {
            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }
    /**
     * Same lookup or insert as getImageUri, run against the video table.
     */
    public static Uri getVideoUri(String videoAbsolutePath,Context mActivity) {
        Uri uri=null;
        ContentResolver contentResolver=mActivity.getContentResolver();

        Uri contentUri = MediaStore.Video.Media.getContentUri("external");

        String[] projection = new String[] { MediaStore.Video.VideoColumns._ID };
        String selection = MediaStore.Video.VideoColumns.DATA + " = ?";
        String[] selectionArgs = new String[] { videoAbsolutePath };
        String sortOrder = MediaStore.Video.VideoColumns.DATE_ADDED+ " desc";

        Cursor cursor = contentResolver.query(contentUri, projection, selection, selectionArgs, sortOrder);

        cursor.moveToFirst();

        // If the video does not yet have a corresponding MediaStore entry,
        // then create one
        if (cursor.isAfterLast()) {
            cursor.close();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, videoAbsolutePath);

            uri=contentResolver.insert(MediaStore.Video.Media.getContentUri("external"), values);
        } else {
            @SuppressLint("Range") int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
            uri = MediaStore.Video.Media.getContentUri("external").buildUpon().appendPath(Integer.toString(videoId)).build();
            cursor.close();
        }
        return uri;
    }

    /**
     * Scans the file first so that MediaStore supplies a content URI, then offers that URI in a
     * share chooser. The MIME type is a video or image wildcard chosen by AppConfig.isVideo.
     */
    public void shareMedia(String filePath) {
        MediaScannerConnection.scanFile(this, new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType(AppConfig.isVideo(filePath) ? "video/*" : "image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_this)));
                    }
                });
    }

    /**
     * If the package is installed, the scanned URI is sent straight to that package with no
     * chooser. Otherwise a toast is shown and the store details page for the package is opened.
     */
    public void shareToPackage(String filePath, String packageName) {
        if (AppConfig.isAppInstalled(BusinessSaveImageshow_Activity.this, packageName)) {

            MediaScannerConnection.scanFile(this, new String[]{filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType(AppConfig.isVideo(filePath) ? "video/*" : "image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                            shareIntent.setPackage(packageName);
                            startActivity(shareIntent);
                        }
                    });

        } else {
            Toast.makeText(BusinessSaveImageshow_Activity.this, getString(R.string.app_not_install), Toast.LENGTH_SHORT).show();
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(marketIntent);
        }


    }

    /**
     * Anything not ending in .jpg or .png is looked up in the video table. The row is found or
     * created, then the system shows its own delete confirmation. The answer returns to
     * onActivityResult under request code 2020. Both callers reach this only on Android 11 or
     * later, the level createDeleteRequest needs.
     */
    public final void requestDelete(String filePath,Context mActivity) {
        ArrayList<Uri> uriList = new ArrayList<>();
        uriList.add(!filePath.endsWith(".jpg") && !filePath.endsWith(".png")
                ? getVideoUri(filePath, getApplication())
                : getImageUri(filePath, getApplication()));

        try {
            try {
                startIntentSenderForResult(MediaStore.createDeleteRequest(mActivity.getContentResolver(), uriList).getIntentSender(), 2020, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();

            RecoverableSecurityException exception = (RecoverableSecurityException) e;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    IntentSender intentSender = exception.getUserAction().getActionIntent().getIntentSender();
                    startIntentSenderForResult(intentSender, 2021,
                            null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException he) {
                    he.printStackTrace();
                }
            }
        }

    }

    /**
     * Only a confirmed delete (RESULT_OK with request code 2020) is handled. Types 0 and 1 forget
     * the copy's name and flip the button back to Save. Other types remove the item from this pager
     * and the shared gallery list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2020) {
                Toast.makeText(this, "Deleted successfully", Toast.LENGTH_SHORT).show();
                if (contentType == 0 || contentType == 1) {
                    // Removed by name, the same key updateUi and onClick test against.
                    savedFileNames.remove(mediaItems.get(currentPosition).getName());
                    save.setImageDrawable(getResources().getDrawable(R.drawable.iv_save));
                    downloadText.setText("Save");
                } else {
                    // The same adapter is set again so the pager rebuilds its pages from the
                    // shortened list. currentPosition now points at the item that followed.
                    mediaItems.remove(currentPosition);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(currentPosition);
                    // Removes the same index from the gallery list, which relies on both lists
                    // holding the items in the same order.
                    GalleryState.mediaList.remove(currentPosition);
                    GalleryState.mediaAdapter.notifyDataSetChanged();
                    if (mediaItems.size() == 0) {
                        // Once the last item is gone this screen closes, and the gallery switches
                        // to its empty view.
                        finish();
                        GalleryState.emptyView.setVisibility(View.VISIBLE);
                        GalleryState.contentView.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Order matters here: the content view, extras, items and downloadText must all be ready
     * before initViews starts the scan that ends in updateUi.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageshow);
        getWindow().setStatusBarColor(getResources().getColor(R.color.black));

        // currentPosition is an index into the items copied on the next lines.
        currentPosition = getIntent().getIntExtra("pos", 0);
        contentType = getIntent().getIntExtra("type", 0);

        mediaItems.addAll(MediaRepository.items);

        shareWhatsappLayout = findViewById(R.id.sharewhatsapp);
        setWhatsappLayout = findViewById(R.id.setwhatsapp);

        downloadText = findViewById(R.id.Txt_download);
        // After downloadText is bound, as initViews requires.
        initViews();
        setupSaveButton();

        shareWhatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever item currentPosition points at when the button is tapped.
                MediaItem mediaItem = mediaItems.get(currentPosition);
                Log.e("imagesohwww", "-path----"+mediaItem.getPath());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(AppConfig.isVideo(mediaItem.getPath()) ? "video/*" : "image/*");
                // Shares the item's file through the app's FileProvider, without a media scan: a
                // file URI may not leave the app.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(BusinessSaveImageshow_Activity.this, "com.galrimex.jacket.men.photo.suit.provider", new File(mediaItem.getPath())));
                startActivity(Intent.createChooser(intent, "Choose one..."));
            }
        });

        // Scans the current item's file, then sends its content URI with subject and title extras
        // to the messaging app named below.
        setWhatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaItem mediaItem = mediaItems.get(currentPosition);

                MediaScannerConnection.scanFile(BusinessSaveImageshow_Activity.this, new String[]{mediaItem.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType(AppConfig.isVideo(mediaItem.getPath()) ? "video/*" : "image/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "WhatsApp Status Downloader");
                        intent.putExtra(Intent.EXTRA_TITLE, "Status Downloader App ");

                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Sent straight to the business app package. Starting it throws when that
                        // app is not installed, which is caught and shown as a toast.
                        intent.setPackage("com.whatsapp.w4b");
                        // Lets the receiving app read the shared content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.e("shareeee", "--exc--" + e.getMessage());
                            Toast.makeText(BusinessSaveImageshow_Activity.this, "Not Installed Business Whatsapp!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });


    }

    @Override
    public void onDestroy() {
        // Clears the shared cache when this screen is destroyed, but not when it is only made
        // again (a rotation): the new one copies its items from there.
        if (!isChangingConfigurations()) {
            MediaRepository.items.clear();
        }
        super.onDestroy();

    }

    /**
     * The toolbar arrow goes through onBackPressed, so it gets the same ad check as the system
     * back key. The method returns false in every case.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            // Reads the position from the pager at click time instead of relying on the last
            // scroll callback.
            currentPosition = viewPager.getCurrentItem();
            if (mediaItems.size() > 0) {
                if (contentType == 0 || contentType == 1) {
                    // The item already has a copy in the save folder, so this press removes that
                    // copy.
                    if (savedFileNames.contains(mediaItems.get(currentPosition).getName()) && savedFileNames.size() > 0) {
                        File fileToDelete = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + AppConfig.FOLDER_NAME + "/" + mediaItems.get(currentPosition).getName());
                        // If the copy is gone, nothing changes and the button keeps showing
                        // Delete.
                        if (!fileToDelete.exists()) return;

                        // Below Android 11 the file is deleted at once. From 11 on, the system
                        // asks the user, and onActivityResult updates the name list and the
                        // button.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            if (fileToDelete.delete()) {
                                savedFileNames.remove(mediaItems.get(currentPosition).getName());
                                Toast.makeText(this, "Deleted successfully", Toast.LENGTH_SHORT).show();
                                save.setImageDrawable(getResources().getDrawable(R.drawable.iv_save));
                                downloadText.setText("Save");
                            }

                        } else {
                            requestDelete(fileToDelete.getPath(), this);

                        }
                    } else {
                        // No copy yet: this press saves one under the item's own name.
                        String filePath = mediaItems.get(currentPosition).getPath();
                        File dataFile = new File(filePath);
                        File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + AppConfig.FOLDER_NAME + "/" + mediaItems.get(currentPosition).getName());

                        // The item is marked saved and the button flips before the copy runs. A
                        // failed copy flips both back.
                        savedFileNames.add(mediaItems.get(currentPosition).getName());
                        save.setImageDrawable(getResources().getDrawable(R.drawable.iv_delete));
                        downloadText.setText("Delete");

                        // From Android 11 the copy goes through MediaStore. Earlier versions copy
                        // the file directly into the save folder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // The parent of dest is the save folder itself. The final name
                            // comes from DISPLAY_NAME.
                            String savedPath = saveToMediaStore(filePath, mediaItems.get(currentPosition).getUri(), dataFile.getName(), dest.getParentFile(), this);
                            // An empty or null path from saveToMediaStore counts as failure and
                            // rolls back the name and button.
                            if (savedPath != null && !savedPath.equals("")) {
                                Toast.makeText(this, "Saves successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                savedFileNames.remove(mediaItems.get(currentPosition).getName());
                                save.setImageDrawable(getResources().getDrawable(R.drawable.iv_save));
                                downloadText.setText("Save");
                            }
                        } else {
                            try {
                                copyFile(dataFile, dest);
                                Toast.makeText(this, "Saves successfully", Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                savedFileNames.remove(mediaItems.get(currentPosition).getName());
                                save.setImageDrawable(getResources().getDrawable(R.drawable.iv_save));
                                downloadText.setText("Save");
                            }
                        }


                    }
                } else {
                    // Other content types delete the item's own file, not a copy.
                    File fileToDelete = new File(mediaItems.get(currentPosition).getPath());

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        // Below Android 11 the app asks for confirmation itself. From 11 on, the
                        // system's delete request asks instead.
                        new AlertDialog.Builder(this)
                                .setTitle("Delete")
                                .setMessage("Do you want to Delete")
                                .setIcon(R.drawable.iv_delete)
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // If the file no longer exists, the dialog closes with
                                        // nothing changed.
                                        if (fileToDelete.exists()) {
                                            if (fileToDelete.delete()) {
                                                System.out.println("file Deleted :" + mediaItems.get(currentPosition).getPath());
                                                // Removing first and then setting the adapter again
                                                // makes the pager show the following item at the
                                                // same index.
                                                mediaItems.remove(currentPosition);

                                                viewPager.setAdapter(pagerAdapter);
                                                viewPager.setCurrentItem(currentPosition);

                                                // Keeps the gallery list and its adapter in step
                                                // with the pager, index for index.
                                                GalleryState.mediaList.remove(currentPosition);
                                                GalleryState.mediaAdapter.notifyDataSetChanged();
                                                Toast.makeText(BusinessSaveImageshow_Activity.this, "Deleted successfully", Toast.LENGTH_SHORT).show();
                                                if (mediaItems.size() == 0) {
                                                    finish();
                                                    GalleryState.emptyView.setVisibility(View.VISIBLE);
                                                    GalleryState.contentView.setVisibility(View.GONE);
                                                }
                                            } else {
                                                System.out.println("file not Deleted :" + mediaItems.get(currentPosition).getPath());
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        requestDelete(fileToDelete.getPath(), this);

                    }

                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The ad shows only when the press counter equals adsPos and the running total is within
        // adsCountToo. Both counters change after the check, so this press is judged on the values
        // left by earlier presses.
        if (AppConfig.adClickCount == AppConfig.adsPos && AppConfig.totalAdClicks<=AppConfig.adsCountToo){
            AdManager.showInterstitial(BusinessSaveImageshow_Activity.this);
            // The timer checks every 5 ms on its own thread until the ad is gone, then closes the
            // screen.
            Timer timer=new Timer();
            // Poll until the ad, if one is showing, has been dismissed, then close the screen
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // If no ad is marked as showing on a tick, the screen closes at once.
                    if (AdManager.isAdShowing){
                        if (!AdManager.isAdDismissed){
                            Log.d("AAA",""+ AdManager.isAdDismissed);
                            return;
                        }
                        Log.d("AAA",""+ AdManager.isAdDismissed);
                    }
                    // Both flags are reset so that the next ad starts from a clean state.
                    AdManager.isAdDismissed = false;
                    AdManager.isAdShowing = false;
                    timer.cancel();
                    finish();

                }
            }, 0, 5);
        }else {
            // No ad this time, so the screen closes straight away.
            finish();
        }
        // Reset before increment keeps adClickCount cycling from 1 to adsCount. With a limit
        // of 3, successive presses leave 1, 2, 3, 1, 2, 3.
        if (AppConfig.adClickCount>=AppConfig.adsCount){
            AppConfig.adClickCount = 0;
        }
        // totalAdClicks only grows, so once it passes adsCountToo no further ads are shown from
        // this screen.
        AppConfig.adClickCount++;
        AppConfig.totalAdClicks++;



    }
}
