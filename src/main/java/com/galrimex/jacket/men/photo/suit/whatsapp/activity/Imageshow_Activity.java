/*
 * Shows a swipeable pager over the media items that MediaRepository.items holds when the screen
 * opens, starting at the intent's "pos" index, with buttons to save or delete the current item and
 * to share it. For intent "type" 0 or 1 the save button toggles a copy in
 * Pictures/<AppConfig.FOLDER_NAME>, going through the MediaStore from API 30 and a plain file copy
 * below it. For other types it deletes the item's own file, with a confirmation dialog below API
 * 30 and a system delete request from API 30. Each onResume lists the saved folder on an io
 * thread, then on the UI thread rebuilds the pager and sets the button to Save or Delete by
 * matching names against savedFileNames. The static currentPosition, moved by page scrolls and
 * save clicks, is the index the share, save and result handlers use, and deletions trim
 * MainActivity.savedItems at that same index. Saves and back presses advance AppConfig counters
 * that decide when AdManager shows an interstitial before the screen finishes.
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
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.galrimex.jacket.men.photo.suit.R;
import com.galrimex.jacket.men.photo.suit.whatsapp.Utils.CustomViewPager;

import data.MediaRepository;

import adapter.ImagePagerAdapter;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.functions.Consumer;

import config.AppConfig;

import ads.AdManager;

import ui.MainActivity;

import model.MediaItem;

/**
 * Only the save button is registered with this listener, so the onClick below handles just that id
 * and ignores any other view.
 */
public class Imageshow_Activity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    /**
     * Sent as EXTRA_SUBJECT by the WhatsApp share on API 30 and below.
     */
    public static final String APP_NAME = "WhatsApp Status Downloader";
    /**
     * Static, so the value is shared by every instance and outlives this screen; onCreate resets
     * it from the intent, and it indexes both mediaItems and MainActivity.savedItems.
     */
    public static int currentPosition;
    /**
     * Taken from the intent's "type" extra with default 0; 0 and 1 select the save-a-copy mode,
     * any other value makes the save button delete the item itself.
     */
    public int sourceType;

    /**
     * A separate list filled from MediaRepository.items, so removing an item here leaves the
     * repository list unchanged.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();

    /**
     * Bare file names, not paths, matched against MediaItem.getName(); two items with the same
     * name therefore show the same Save or Delete state.
     */
    public ArrayList<String> savedFileNames = new ArrayList<>();
    public CustomViewPager viewPager;
    public ImagePagerAdapter pagerAdapter;

    public ImageView saveImageView;
    public TextView saveTextView;
    public String facebookPackage = "com.facebook.katana";
    public String instagramPackage = "com.instagram.android";
    /**
     * Passed to setPackage so the set-WhatsApp intents resolve only to that app.
     */
    public String whatsAppPackage = "com.whatsapp";

    /**
     * The share button sends to any app; the set button restricts the intent to whatsAppPackage.
     */
    public LinearLayout shareWhatsAppLayout, setWhatsAppLayout;

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageshow);
        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        // Missing extra gives 0, the first item.
        currentPosition = getIntent().getIntExtra("pos", 0);
        sourceType = getIntent().getIntExtra("type", 0);
        // Filled before any listener is attached, so every click handler below can index the list.
        mediaItems.addAll(MediaRepository.items);
        shareWhatsAppLayout = findViewById(R.id.sharewhatsapp);
        setWhatsAppLayout = findViewById(R.id.setwhatsapp);
        // saveImageView is looked up in initToolbar, so setSaveClickListener must run after
        // initToolbar or it dereferences a null field.
        saveTextView = findViewById(R.id.Txt_download);
        initToolbar();
        setSaveClickListener();

        shareWhatsAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shared position at click time, so the item shared is the one last
                // reported by the pager listener or the save click.
                MediaItem item = mediaItems.get(currentPosition);
                // Up to API 30 sharing goes through AppConfig.shareFile with the file path; above
                // it, a FileProvider content Uri of the item is sent directly.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    AppConfig.shareFile(Imageshow_Activity.this, item.getPath());
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    // AppConfig.isVideo on the path picks the MIME type; everything it does not
                    // call a video is sent as an image.
                    if (AppConfig.isVideo(item.getPath())) {
                        share.setType("video/*");
                    } else {
                        share.setType("image/*");
                    }
                    // No package is set, so the chooser lists every app that accepts the MIME
                    // type.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Imageshow_Activity.this, "com.galrimex.jacket.men.photo.suit.provider", new File(item.getPath())));
                    startActivity(Intent.createChooser(share, "Choose one..."));
                }
            }
        });

        setWhatsAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaItem item = mediaItems.get(currentPosition);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    if (AppConfig.isVideo(item.getPath())) {
                        share.setType("video/*");
                    } else {
                        share.setType("image/*");
                    }

                    // FileProvider needs the authority to match a provider declared in the
                    // manifest, otherwise getUriForFile throws IllegalArgumentException. A file
                    // Uri may not leave the app, so API 30 uses the FileProvider as well.
                    Uri imageUri = FileProvider.getUriForFile(Imageshow_Activity.this, "com.galrimex.jacket.men.photo.suit.provider", new File(item.getPath()));

                    share.putExtra(Intent.EXTRA_STREAM, imageUri);

                    share.putExtra(Intent.EXTRA_SUBJECT, APP_NAME);
                    share.putExtra(Intent.EXTRA_TITLE, "Status Downloader App ");
                    // Asks for the receiving activity to open as its own document task instead of
                    // inside this app's task.
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                    // Restricting the package means the chooser only offers WhatsApp's matching
                    // activities.
                    share.setPackage(whatsAppPackage);

                    startActivity(Intent.createChooser(share, "Choose one..."));
                } else {
                    // Above API 30 the same stream is sent to WhatsApp, but without the subject,
                    // title or document flag.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    if (AppConfig.isVideo(item.getPath())) {
                        share.setType("video/*");
                    } else {
                        share.setType("image/*");
                    }
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Imageshow_Activity.this, "com.galrimex.jacket.men.photo.suit.provider", new File(item.getPath())));
                    share.setPackage(whatsAppPackage);

                    startActivity(Intent.createChooser(share, "Choose one..."));
                }
            }
        });
    }

    /**
     * Must follow initToolbar, which assigns saveImageView.
     */
    public final void setSaveClickListener() {
        saveImageView.setOnClickListener(this);
    }

    /**
     * Besides the toolbar, finds the save button and the pager; setSupportActionBar has to come
     * first because getSupportActionBar returns the bar set from this toolbar.
     */
    public final void initToolbar() {
        saveImageView = findViewById(R.id.save);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.image_viewpager);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The home-as-up setting above gives the toolbar its navigation icon, which is then tinted
        // white.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so saving or deleting from another screen is picked up on return;
        // there is no observeOn, so the consumer also runs on the io thread, which is why
        // onSavedFilesLoaded hops to the UI thread.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loadSavedFiles();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean saved) {
                onSavedFilesLoaded(saved);
            }
        });
    }

    /**
     * Lists .jpg, .png and .mp4 names in Pictures/<FOLDER_NAME> and hands them to
     * savedFileNames on the UI thread, which alone reads and changes that list. When the folder
     * does not exist, the previous names are kept. Always returns true.
     */
    public Boolean loadSavedFiles() {
        // The same folder path onClick builds for the copy target and for deletion, so names
        // listed here match what the save branch writes.
        File savedDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + AppConfig.FOLDER_NAME);
        if (savedDir.isDirectory()) {
            File[] files = savedDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // The suffix test is case-sensitive, so a file named "A.JPG" is not listed and
                    // its item shows Save.
                    return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".mp4");
                }
            });
            final ArrayList<String> names = new ArrayList<>();
            // File.listFiles returns null on an I/O error, in which case an empty list replaces
            // the old names.
            if (files != null) {
                for (File file : files) {
                    names.add(file.getName());
                }
            }
            // Both this runnable and the one from onSavedFilesLoaded are posted from the same io
            // thread in that order, so the UI thread installs the new names before updateUi reads
            // them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    savedFileNames.clear();
                    savedFileNames.addAll(names);
                }
            });
        }
        return Boolean.valueOf(true);
    }

    /**
     * The flag is ignored; the method only moves updateUi onto the UI thread.
     */
    public void onSavedFilesLoaded(Boolean saved) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                updateUi();
            }
        });
    }

    /**
     * Rebuilds the adapter from the full mediaItems list on every resume and reattaches the page
     * listener, replacing the previous one.
     */
    public void updateUi() {
        // With no saved names the button is left as it was, the layout's default on first open or
        // the state set by the last click.
        if (this.savedFileNames.size() > 0) {
            if (this.mediaItems != null && this.savedFileNames.contains(this.mediaItems.get(currentPosition).getName())) {
                this.saveImageView.setImageDrawable(getResources().getDrawable(R.drawable.iv_delete));
                this.saveTextView.setText("Delete");
            } else {
                this.saveImageView.setImageDrawable(getResources().getDrawable(R.drawable.iv_save));
                this.saveTextView.setText("Save");
            }
        }
        if (this.mediaItems.size() > 0) {
            this.pagerAdapter = new ImagePagerAdapter(this, this.mediaItems);
            this.viewPager.setAdapter(this.pagerAdapter);
        }
        // Setting a new adapter resets the pager, so the shared position is applied again
        // afterwards.
        this.viewPager.setCurrentItem(currentPosition);
        this.viewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The reported index becomes the shared position, so share and result handlers act
                // on the page the pager last reported while scrolling.
                Imageshow_Activity.currentPosition = i;
                try {
                    // Any failure here, such as an index past the list end, is printed and leaves
                    // the button unchanged.
                    if (Imageshow_Activity.this.savedFileNames.contains(Imageshow_Activity.this.mediaItems.get(i).getName()) && Imageshow_Activity.this.savedFileNames.size() > 0) {
                        Imageshow_Activity.this.saveImageView.setImageDrawable(Imageshow_Activity.this.getResources().getDrawable(R.drawable.iv_delete));
                        Imageshow_Activity.this.saveTextView.setText("Delete");
                    } else {
                        Imageshow_Activity.this.saveImageView.setImageDrawable(Imageshow_Activity.this.getResources().getDrawable(R.drawable.iv_save));
                        Imageshow_Activity.this.saveTextView.setText("Save");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * The chooser opens from the scan callback, using the content Uri the media scanner returns
     * for the path.
     */
    public void shareMedia(final String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String scannedPath, Uri uri) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType(AppConfig.isVideo(path) ? "video/*" : "image/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                Imageshow_Activity.this.startActivity(Intent.createChooser(intent, getString(R.string.share_this)));
            }
        });
    }


    public void shareToApp(final String path, final String app) {
        if (AppConfig.isAppInstalled(this, app)) {
            MediaScannerConnection.scanFile(this, new String[]{path}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String scannedPath, Uri uri) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType(AppConfig.isVideo(path) ? "video/*" : "image/*");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intent.setPackage(app);
                    Imageshow_Activity.this.startActivity(intent);
                }
            });
            return;
        }
        Toast.makeText(this, getString(R.string.app_not_install), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent("android.intent.action.VIEW");
        StringBuilder sb = new StringBuilder();
        sb.append("market://details?id=");
        sb.append(app);
        intent.setData(Uri.parse(sb.toString()));
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2020 is the request code requestDelete uses for createDeleteRequest.
        // For types 0 and 1 only the saved copy was deleted, so the item stays, its name is
        // forgotten and the button goes back to Save; onResume follows and reloads savedFileNames
        // from disk.
        if (resultCode == RESULT_OK && requestCode == 2020) {
            Toast.makeText(this, "Deleted successfully", Toast.LENGTH_SHORT).show();
            if (!(this.sourceType == 0 || this.sourceType == 1)) {
                // The local list and MainActivity.savedItems are trimmed at the same index, so
                // both must hold the items in the same order. Removing before setAdapter makes the
                // pager rebuild from the shortened list.
                this.mediaItems.remove(currentPosition);
                this.viewPager.setAdapter(this.pagerAdapter);
                this.viewPager.setCurrentItem(currentPosition);
                // Keeps MainActivity's saved list in step with the local removal and refreshes its
                // adapter.
                MainActivity.savedItems.remove(currentPosition);
                MainActivity.savedAdapter.notifyDataSetChanged();
                // When nothing is left, the screen closes and MainActivity's static empty and
                // content views are switched directly, so they must already be set.
                if (mediaItems.size() == 0) {
                    finish();
                    MainActivity.emptyView.setVisibility(View.VISIBLE);
                    MainActivity.contentView.setVisibility(View.GONE);
                }
            } else {
                // Removes only the name; the pager and list are untouched because the original
                // item still exists.
                this.savedFileNames.remove(this.mediaItems.get(currentPosition).getName());
                this.saveImageView.setImageDrawable(getResources().getDrawable(R.drawable.iv_save));
                this.saveTextView.setText("Save");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            // Re-reads the pager's own current item rather than trusting the last scroll callback.
            currentPosition = this.viewPager.getCurrentItem();
            if (this.mediaItems.size() > 0) {
                File srcFile;
                // Types 0 and 1 toggle a copy in Pictures/<FOLDER_NAME>: save when the name is
                // not there, otherwise delete that copy. Other types delete the item itself.
                if (this.sourceType == 0 || this.sourceType == 1) {
                    // Save branch when the name is not yet in the saved list.
                    if (!this.savedFileNames.contains(this.mediaItems.get(currentPosition).getName()) || this.savedFileNames.size() <= 0) {
                        String path = this.mediaItems.get(currentPosition).getPath();
                        srcFile = new File(path);
                        // Target path is Pictures/<FOLDER_NAME>/<item name>, the same folder
                        // loadSavedFiles lists.
                        File destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + AppConfig.FOLDER_NAME + "/" + this.mediaItems.get(currentPosition).getName());
                        // The name and button flip to Delete before the copy; each failure path
                        // below flips them back.
                        this.savedFileNames.add(this.mediaItems.get(currentPosition).getName());
                        this.saveImageView.setImageDrawable(getResources().getDrawable(R.drawable.iv_delete));
                        this.saveTextView.setText("Delete");
                        // From API 30 the copy goes through the MediaStore; a null or empty result
                        // skips the toast and the counter, and flips the name and button back.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // The item's Uri is the source and the target folder's last segment
                            // becomes the MediaStore folder; for .../Pictures/<FOLDER_NAME> the
                            // path contains "Pictures", giving relative path
                            // "Pictures/<FOLDER_NAME>".
                            String res = saveToMediaStore(path, this.mediaItems.get(currentPosition).getUri(), srcFile.getName(), destFile.getParentFile(), this);
                            if (res == null || res.equals("")) {
                                this.savedFileNames.remove(this.mediaItems.get(currentPosition).getName());
                                this.saveImageView.setImageDrawable(getResources().getDrawable(R.drawable.iv_save));
                                this.saveTextView.setText("Save");
                                return;
                            }
                            Toast.makeText(this, "Saved successfully", Toast.LENGTH_SHORT).show();
                            Log.e("aaaaaaa", "--saved---" + res);

                            // The ad waits one second after the save; with a saveCountLimit of,
                            // say, 5, the counter runs 1 to 5 and the ad fires on the save that
                            // finds it at 2, once per cycle.
                            if (AppConfig.saveCount == 2) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdManager.showInterstitial(Imageshow_Activity.this);

                                        // Poll until the ad is closed, then leave the screen
                                        Timer yourTimer = new Timer();
                                        // Ticks every 5 ms from the start; while an ad is showing
                                        // and not yet dismissed it returns, otherwise it clears
                                        // both AdManager flags, stops itself and finishes, which
                                        // happens on the first tick if no ad is showing.
                                        yourTimer.scheduleAtFixedRate(new TimerTask() {
                                            @Override
                                            public void run() {
                                                if (AdManager.isAdShowing) {
                                                    if (!AdManager.isAdDismissed) {

                                                        Log.d("AAA", "" + AdManager.isAdDismissed);
                                                        return;
                                                    }
                                                    Log.d("AAA", "" + AdManager.isAdDismissed);

                                                }
                                                AdManager.isAdDismissed = false;
                                                AdManager.isAdShowing = false;
                                                yourTimer.cancel();
                                                finish();
                                            }
                                        }, 0, 5);

                                    }
                                }, 1000);
                            }

                            // Counter at or above the limit is set to 0 and then incremented to 1,
                            // so the next cycle starts again at 1.
                            if (AppConfig.saveCount >= AppConfig.saveCountLimit) {
                                AppConfig.saveCount = 0;
                            }
                            AppConfig.saveCount++;
                            // Returns so the API 30+ path never falls through to the file copy
                            // below.
                            return;
                        }
                        try {
                            // Copies synchronously on the UI thread before the toast is shown.
                            copyFile(srcFile, destFile);
                            Toast.makeText(this, "Saved successfully", Toast.LENGTH_SHORT).show();

                            if (AppConfig.saveCount == 2) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdManager.showInterstitial(Imageshow_Activity.this);

                                        Timer yourTimer = new Timer();
                                        yourTimer.scheduleAtFixedRate(new TimerTask() {
                                            @Override
                                            public void run() {
                                                if (AdManager.isAdShowing) {
                                                    if (!AdManager.isAdDismissed) {
                                                        Log.d("AAA", "" + AdManager.isAdDismissed);
                                                        return;
                                                    }
                                                    Log.d("AAA", "" + AdManager.isAdDismissed);
                                                }
                                                AdManager.isAdDismissed = false;
                                                AdManager.isAdShowing = false;
                                                yourTimer.cancel();
                                                finish();
                                            }
                                        }, 0, 5);

                                    }
                                }, 1000);
                            }
                            if (AppConfig.saveCount >= AppConfig.saveCountLimit) {
                                AppConfig.saveCount = 0;
                            }
                            AppConfig.saveCount++;

                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.savedFileNames.remove(this.mediaItems.get(currentPosition).getName());
                            this.saveImageView.setImageDrawable(getResources().getDrawable(R.drawable.iv_save));
                            this.saveTextView.setText("Save");
                            return;
                        }
                    }
                    // Delete branch: the file removed is the saved copy in the app folder, not the
                    // item's source path.
                    srcFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + AppConfig.FOLDER_NAME + "/" + this.mediaItems.get(currentPosition).getName());
                    // With no copy on disk nothing changes, and the name stays in savedFileNames
                    // until the next resume reloads it.
                    if (!srcFile.exists()) {
                        return;
                    }
                    // Below API 30 the copy is deleted directly; if File.delete returns false the
                    // state and button stay as they are with no message.
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        if (srcFile.delete()) {
                            this.savedFileNames.remove(this.mediaItems.get(currentPosition).getName());
                            Toast.makeText(this, "Deleted successfully", Toast.LENGTH_SHORT).show();
                            this.saveImageView.setImageDrawable(getResources().getDrawable(R.drawable.iv_save));
                            this.saveTextView.setText("Save");
                        }
                        return;
                    }
                    // From API 30 the deletion goes through a system request whose result arrives
                    // in onActivityResult with code 2020.
                    requestDelete(srcFile.getPath(), this);
                    return;
                }
                // For other source types the item's own file is the one deleted.
                srcFile = new File(this.mediaItems.get(currentPosition).getPath());
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // The inner listener can only capture a final or effectively final local,
                    // hence this copy.
                    final File finalSrcFile = srcFile;
                    new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("Delete").setMessage("Do you want to Delete").setIcon(R.drawable.iv_delete).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // If the file is already gone the dialog just closes and the lists are
                            // left alone.
                            if (finalSrcFile.exists()) {
                                if (finalSrcFile.delete()) {
                                    PrintStream printStream = System.out;
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("file Deleted :");
                                    sb.append(Imageshow_Activity.this.mediaItems.get(Imageshow_Activity.currentPosition).getPath());
                                    printStream.println(sb.toString());
                                    // The same remove, reset and MainActivity sync as in
                                    // onActivityResult, so both lists must hold the items in the
                                    // same order.
                                    Imageshow_Activity.this.mediaItems.remove(Imageshow_Activity.currentPosition);
                                    Imageshow_Activity.this.viewPager.setAdapter(Imageshow_Activity.this.pagerAdapter);
                                    Imageshow_Activity.this.viewPager.setCurrentItem(Imageshow_Activity.currentPosition);
                                    MainActivity.savedItems.remove(Imageshow_Activity.currentPosition);
                                    MainActivity.savedAdapter.notifyDataSetChanged();
                                    Toast.makeText(Imageshow_Activity.this, "Deleted successfully", Toast.LENGTH_SHORT).show();
                                    if (Imageshow_Activity.this.mediaItems.size() == 0) {
                                        Imageshow_Activity.this.finish();
                                        MainActivity.emptyView.setVisibility(View.VISIBLE);
                                        MainActivity.contentView.setVisibility(View.GONE);
                                    }
                                } else {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("file not Deleted :");
                                    sb.append(Imageshow_Activity.this.mediaItems.get(Imageshow_Activity.currentPosition).getPath());
                                    System.out.println(sb.toString());
                                }
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create().show();
                    return;
                }
                // From API 30 the system shows its own confirmation, so no dialog is built here.
                requestDelete(srcFile.getPath(), this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only when backCount has reached adsPos and the running total of
        // back presses is within adsCountToo. backPressTotal is never reset here, so once it
        // passes the limit, back presses just finish.
        if (AppConfig.backCount == AppConfig.adsPos && AppConfig.backPressTotal <= AppConfig.adsCountToo) {
            // Same wait-then-finish pattern as after a save: the timer finishes the screen once
            // the ad is gone or if none is showing.
            AdManager.showInterstitial(this);

            // Poll until the ad is closed, then leave the screen
            Timer t = new Timer();
            t.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (AdManager.isAdShowing) {
                        if (!AdManager.isAdDismissed) {

                            Log.d("AAA", "" + AdManager.isAdDismissed);
                            return;
                        }
                        Log.d("AAA", "" + AdManager.isAdDismissed);

                    }
                    AdManager.isAdDismissed = false;
                    AdManager.isAdShowing = false;
                    t.cancel();
                    finish();
                }
            }, 0, 5);
        } else {
            finish();
        }
        // backCount cycles from 1 to adsCount, the same way as saveCount.
        if (AppConfig.backCount >= AppConfig.adsCount) {
            AppConfig.backCount = 0;
        }
        // Both counters advance on every press, whether or not an ad was shown, after finish has
        // already been requested or scheduled.
        AppConfig.backCount++;
        AppConfig.backPressTotal++;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow is handled; it goes through onBackPressed so it counts
        // toward the ad counters like a real back press.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return false;
    }

    /**
     * Creates missing parent folders and an empty target first. Failures of the copy itself are
     * printed and rethrown to the caller's IOException catch.
     */
    public static void copyFile(File src, File dst) throws IOException {
        // dst must have a parent folder; the results of mkdirs and createNewFile are not checked,
        // so a failure there shows up when FileOutputStream opens the target.
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        if (!dst.exists()) {
            dst.createNewFile();
        }
        try {
            // A missing source throws FileNotFoundException here, which the outer catch prints and
            // rethrows as the IOException the caller handles.
            FileChannel inChannel = new FileInputStream(src).getChannel();
            FileChannel outChannel = null;
            try {
                // FileOutputStream truncates the target, so an existing copy with the same name is
                // overwritten from position 0 with inChannel.size() bytes.
                outChannel = new FileOutputStream(dst).getChannel();
                outChannel.transferFrom(inChannel, 0, inChannel.size());
                inChannel.close();
                outChannel.close();
            } catch (Throwable th) {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
                // Rethrowing the caught Throwable compiles under the method's IOException clause
                // because the try block can only throw IOException or unchecked exceptions.
                throw th;
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
            throw th2;
        }
    }


    @Override
    public void onDestroy() {
        // Clears the shared list, so whoever opens this screen again has to fill
        // MediaRepository.items first. A screen made again (a rotation) copies its items from
        // there, so the list stays then.
        if (!isChangingConfigurations()) {
            MediaRepository.items.clear();
        }
        super.onDestroy();
    }

    /**
     * Returns the text after the last dot, lowercased: "photo.JPG" gives "jpg", "a.tar.gz" gives
     * "gz", and null or a name without a dot gives "".
     */
    public static String getFileExtension(String str) {
        if (str != null) {
            int i = str.lastIndexOf(".");
            if (i != -1) {
                return str.substring(i + 1).toLowerCase();
            }
        }
        return "";
    }

    /**
     * Reads the file-system path stored in the "_data" column of the row at imageUri;
     * saveToMediaStore uses it to return a path for the new row, and a null cursor gives null.
     */
    public static String getDataPath(Uri imageUri, Context context) {
        Cursor cursor = context.getContentResolver().query(imageUri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        String imagePath = cursor.getString(column_index);
        cursor.close();
        return imagePath;
    }


    /**
     * Looks up the newest video row whose "_data" equals path and builds its Uri from "_id", so id
     * 42 gives the external video collection Uri with "/42" appended; with no match it inserts a
     * row holding only that path and returns the new Uri.
     */
    public static Uri getVideoContentUri(String path, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = contentResolver.query(MediaStore.Video.Media.getContentUri("external"), new String[]{"_id"}, "_data = ?", new String[]{path}, "date_added desc");
        query.moveToFirst();
        if (!query.isAfterLast()) {
            Uri uri = MediaStore.Video.Media.getContentUri("external").buildUpon().appendPath(Integer.toString(query.getInt(query.getColumnIndex("_id")))).build();
            query.close();
            return uri;
        }
        query.close();
        ContentValues values = new ContentValues();
        values.put("_data", path);
        return contentResolver.insert(MediaStore.Video.Media.getContentUri("external"), values);
    }

    /**
     * Same lookup-or-insert as getVideoContentUri, against the external images collection.
     */
    public static Uri getImageContentUri(String path, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = contentResolver.query(MediaStore.Images.Media.getContentUri("external"), new String[]{"_id"}, "_data = ?", new String[]{path}, "date_added desc");
        query.moveToFirst();
        if (!query.isAfterLast()) {
            Uri uri = MediaStore.Images.Media.getContentUri("external").buildUpon().appendPath(Integer.toString(query.getInt(query.getColumnIndex("_id")))).build();
            query.close();
            return uri;
        }
        query.close();
        ContentValues values = new ContentValues();
        values.put("_data", path);
        return contentResolver.insert(MediaStore.Images.Media.getContentUri("external"), values);
    }

    public final void requestDelete(String path, Context context) {
        ArrayList<Uri> list = new ArrayList<>();
        // .jpg and .png go to the images table and every other suffix, such as .mp4, to the video
        // table; both callers reach this only on API 30 and above, where createDeleteRequest
        // exists.
        list.add((path.endsWith(".jpg") || path.endsWith(".png")) ? getImageContentUri(path, getApplication()) : getVideoContentUri(path, getApplication()));
        try {
            startIntentSenderForResult(MediaStore.createDeleteRequest(context.getContentResolver(), list).getIntentSender(), 2020, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException ee) {
            ee.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
            RecoverableSecurityException recoverable = (RecoverableSecurityException) se;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // Launches the consent screen carried by the exception with request code 2021.
                    startIntentSenderForResult(recoverable.getUserAction().getActionIntent().getIntentSender(), 2021, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes twice: first only the bounds, then the pixels with a sample size chosen from them,
     * reopening the stream because the first decode consumed it.
     */
    public static Bitmap decodeScaledBitmap(Activity context, Uri imgUri) throws FileNotFoundException, IOException {
        InputStream input = context.getContentResolver().openInputStream(imgUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        dbo.inDither = true;
        dbo.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(input, null, dbo);
        input.close();
        int width = dbo.outWidth;
        int height = dbo.outHeight;
        // BitmapFactory sets outWidth and outHeight to -1 when the stream cannot be decoded, so a
        // non-image returns null.
        if (width == -1 || height == -1) {
            return null;
        }
        // Landscape wider than 480: sample = width / 480 truncated, so 2000x1000 gives 4 and
        // decodes at 500x250; BitmapFactory rounds samples down to a power of two, so 1500x1000
        // gives 3, used as 2, for 750x500.
        if (width > height && ((float) width) > 480.0f) {
            int sampleSize = (int) (((float) width) / 480.0f);
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            dbo = new BitmapFactory.Options();
            dbo.inSampleSize = sampleSize;
            dbo.inDither = true;
            dbo.inPreferredConfig = Bitmap.Config.ARGB_8888;
            input = context.getContentResolver().openInputStream(imgUri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, dbo);
            input.close();
            return bitmap;
        } else if (width >= height || ((float) height) <= 800.0f) {
            dbo = new BitmapFactory.Options();
            dbo.inSampleSize = 1;
            dbo.inDither = true;
            dbo.inPreferredConfig = Bitmap.Config.ARGB_8888;
            input = context.getContentResolver().openInputStream(imgUri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, dbo);
            input.close();
            return bitmap;
        } else {
            dbo = new BitmapFactory.Options();
            // Portrait taller than 800: sample = height / 800 truncated, so 1000x2400 gives 3,
            // used as 2, for 500x1200.
            dbo.inSampleSize = (int) (((float) height) / 800.0f);
            dbo.inDither = true;
            dbo.inPreferredConfig = Bitmap.Config.ARGB_8888;
            input = context.getContentResolver().openInputStream(imgUri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, dbo);
            input.close();
            return bitmap;
        }
    }

    /**
     * Writes a copy of the item into the MediaStore under a relative path and returns the new
     * row's _data path. Returns null on any failure.
     */
    public static String saveToMediaStore(String path, Uri rawUri, String name, File saveDir, Activity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        String folderName = saveDir.getName();
        String extension = getFileExtension(new File(path).getName());
        // Starts as the DCIM directory name so the second branch can test for it, then is
        // overwritten with the chosen relative path.
        Object obj = Environment.DIRECTORY_DCIM;
        Uri collectionUri;
        // Collection chosen by suffix: .jpg and .png go to images, everything else to video.
        if (path.endsWith(".jpg") || path.endsWith(".png")) {
            collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            collectionUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        // The relative path is Pictures/<folder> when the parent path contains the Pictures name,
        // DCIM/<folder> when it contains the DCIM name, and Pictures/<folder> otherwise. The
        // folder name always comes from saveDir's last segment.
        if (saveDir.getPath().contains(Environment.DIRECTORY_PICTURES)) {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.DIRECTORY_PICTURES);
            sb.append(File.separator);
            sb.append(folderName);
            obj = sb.toString();
        } else if (saveDir.getPath().contains((CharSequence) obj)) {
            StringBuilder sb = new StringBuilder();
            sb.append((String) obj);
            sb.append(File.separator);
            sb.append(folderName);
            obj = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.DIRECTORY_PICTURES);
            sb.append(File.separator);
            sb.append(folderName);
            obj = sb.toString();
        }
        String relativePath = obj.toString();
        try {
            if (path.endsWith(".jpg") || path.endsWith(".png")) {
                // The source is opened before the row is inserted, so an unreadable source throws
                // before any MediaStore row is created.
                ParcelFileDescriptor source = activity.getContentResolver().openFileDescriptor(rawUri, "r");
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                StringBuilder sb = new StringBuilder();
                sb.append("image/");
                // The standard MIME type: "image/jpeg" for .jpg, "image/png" for .png.
                sb.append(extension.equals("jpg") ? "jpeg" : extension);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, sb.toString());
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                // The new row's Uri; the bytes are then written into it through openOutputStream.
                Uri dest = contentResolver.insert(collectionUri, contentValues);
                // Images are copied byte for byte from the source Uri, as videos are; both ends
                // are closed whatever happens.
                try (ParcelFileDescriptor in = source; FileOutputStream fos = (FileOutputStream) contentResolver.openOutputStream(dest)) {
                    FileChannel inChannel = new FileInputStream(in.getFileDescriptor()).getChannel();
                    inChannel.transferTo(0, inChannel.size(), fos.getChannel());
                }
                // The caller treats a null or empty path as a failed save and resets the button.
                return getDataPath(dest, activity);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            StringBuilder sb = new StringBuilder();
            sb.append("video/");
            // The extension comes from the source path, so "clip.mp4" gives "video/mp4", while
            // DISPLAY_NAME comes from the name argument.
            sb.append(extension);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, sb.toString());
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            Uri destUri = contentResolver.insert(collectionUri, contentValues);
            // The output stream is opened before the source, so the error paths below close it if
            // the copy fails.
            FileOutputStream fos = (FileOutputStream) contentResolver.openOutputStream(destUri);
            try (ParcelFileDescriptor source = activity.getContentResolver().openFileDescriptor(rawUri, "r")) {
                FileInputStream input = new FileInputStream(source.getFileDescriptor());
                FileChannel src = input.getChannel();
                src.transferTo(0, src.size(), fos.getChannel());
                input.close();
                fos.close();
                String dataPath = getDataPath(destUri, activity);
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return dataPath;
            } catch (IOException e2) {
                e2.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
                return null;
            }
        } catch (IOException e4) {
            e4.printStackTrace();
            return null;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }
}
