/*
 * Lists saved statuses: image and video files from the saved folder are shown newest first in a
 * two-column grid, and pulling down reloads them in a background task. Static helpers build item
 * lists from either the saved folder or the recent-status folder, sort files by guessed MIME type,
 * and check for a network. A banner ad loads with the screen. An interstitial is loaded on some
 * visits when the list is not empty and a network is up, and a counter in HomeScreen picks those
 * visits. A back press shows that interstitial if it has loaded, and closing the ad finishes the
 * activity through the listener set in onResume.
 */
package com.galrimex.jacket.men.photo.suit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galrimex.jacket.men.photo.suit.utility.Utility;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class Saved_Status extends Activity {

    private LinearLayout layoutEmpty;
    private DownloadAdapter adapterSaved;
    private SwipeRefreshLayout swipeToRefresh;
    Handler main, handler = new Handler();
    FrameLayout banner_view3;
    public static final String BASE_TYPE_VIDEO = "video";
    /**
     * The single list the adapter displays. getListFile and the refresh task fill it in place and
     * never replace it, so the adapter always sees the same object.
     */
    ArrayList<App_ModelSaved> list = new ArrayList<>();
    /**
     * 6 lists every file in the saved folder. 5 would list the recent statuses not yet saved.
     */
    private int status = 6;
    AdView adView;
    private Dialog dialogloader = null;
    /**
     * Static and created fresh in each onCreate. Its listener is attached in onResume, and the
     * unit id is set only on visits that load an ad.
     */
    public static InterstitialAd mInterstitialAd;
    Context con;
    public static Dialog adLoadingDialog;
    static File fileDirectory;

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume. Closing the ad finishes this screen, which completes the back
        // press that showed it.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
                Saved_Status.this.finish();
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        con = this;
        RecyclerView recyclerViewSaved = findViewById(R.id.recyclerViewStatus);
        layoutEmpty = findViewById(R.id.layoutEmpty);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        // The first listing runs synchronously on the main thread. Status 6 reads the saved
        // folder.
        adapterSaved = new DownloadAdapter(this, getListFile(status, list), status);
        recyclerViewSaved.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerViewSaved.setAdapter(adapterSaved);
        swipeToRefresh.setOnRefreshListener(new refreshListener());
        findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(Utility.getClickableBG(con));
        findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new openWhatsapp());

        mInterstitialAd = new InterstitialAd(this);
        // With an empty list or no network nothing loads and the visit counter stays where it is.
        if (list.size() < 1 || !getConnectivityStatus(Saved_Status.this)) {

        } else {
            // Load the interstitial only on the first and third visit
            if (HomeScreen.dow_back_val == 0 || HomeScreen.dow_back_val == 2) {
                load_admob();
                HomeScreen.dow_back_val++;
            } else {
                // Every qualifying visit advances the counter, and only values 0 and 2 load an ad.
                // So only the first and third such visits load one, and none do once the counter
                // passes 2.
                HomeScreen.dow_back_val++;
            }

        }

        // Built before any back press can show it while the interstitial is loading.
        adLoadingDialog = new Dialog(Saved_Status.this, R.style.TransparentBackground);
        adLoadingDialog.setContentView(R.layout.dialog);
        banner_view3 = findViewById(R.id.banner_view3);
        Load_BannerAd(banner_view3);

    }

    void Load_BannerAd(FrameLayout adLayout) {
        adView = new AdView(Saved_Status.this);
        adView.setAdUnitId(MyApplication.admob_banner);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new BannerView(Saved_Status.this, main));
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        adLayout.addView(adView, adParams);
        adView.loadAd(new AdRequest.Builder().build());
        System.out.println("admob called");
    }

    void load_admob() {
        // Only starts loading; onBackPressed decides whether the ad is shown.
        mInterstitialAd.setAdUnitId(MyApplication.admob_full2);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Clears the given list, refills it and returns that same instance. Files are typed by guessed
     * MIME type as image (1) or video (2), and any other file is dropped. A saved folder that cannot
     * be made or listed leaves the list empty.
     */
    public static ArrayList<App_ModelSaved> getListFile(int statusSaved, ArrayList<App_ModelSaved> list) {
        list.clear();
        // 5 reads the status folder and any other value the saved folder. Either call may give
        // null, which leaves the list empty.
        fileDirectory = statusSaved == 5 ? Utility.getWhatsappStatusDir() : Saved_Status.getSavedDir();
        if (fileDirectory != null && fileDirectory.exists() && fileDirectory.isDirectory()) {
            List<File> lFiles = new ArrayList<>();
            // With 5, the listing starts from the status folder's files accepted by
            // RecentFileFilter, less those already saved; other values take the whole saved folder.
            if (statusSaved == 5) {
                List<File> files = new ArrayList<>(Arrays.asList(fileDirectory
                        .listFiles(new RecentFileFilter(System.currentTimeMillis()))));
                // Files are matched by name only. A status file is dropped when the saved folder
                // holds a file with the same name, even if the contents differ.
                File[] savedFiles = getSavedDir().listFiles();
                List<File> alreadySaved = new ArrayList<>();
                for (File statusFile : files) {
                    for (File savedFile : savedFiles) {
                        if (statusFile.getName().equals(savedFile.getName())) {
                            alreadySaved.add(statusFile);
                        }
                    }
                }
                files.removeAll(alreadySaved);
                lFiles.addAll(files);
            } else {
                File[] savedFiles = fileDirectory.listFiles();
                lFiles.addAll(Arrays.asList(savedFiles != null ? savedFiles : new File[0]));
            }
            // Newest modification time first, before the files are sorted into image and video
            // items.
            Collections.sort(lFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File f : lFiles) {
                if (isImageFile(f.getAbsolutePath())) {
                    list.add(new App_ModelSaved(1, f.getAbsolutePath(), f.getName()));
                } else if (isVideoFile(f.getAbsolutePath())) {
                    list.add(new App_ModelSaved(2, f.getAbsolutePath(), f.getName()));
                }
            }
        }
        return list;
    }

    public static boolean isImageFile(final String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(final String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Builds a "Status Downloader" folder inside the external Pictures folder and creates it when
     * needed. It returns null only when the path does not exist and mkdirs fails.
     */
    public static File getSavedDir() throws NullPointerException {
        File filePath = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_PICTURES
                + File.separator + "Status Downloader" + File.separator);
        // Because of short-circuit evaluation, mkdirs runs only when the path neither exists nor
        // is a directory.
        if (filePath.exists() || filePath.isDirectory() || filePath.mkdirs()) {
            return filePath;
        }
        return null;
    }

    /**
     * Empties the grid and shows the refresh spinner at once; the background task then fills the
     * list again.
     */
    private void getFileList() {

        layoutEmpty.setVisibility(View.GONE);
        swipeToRefresh.setRefreshing(true);
        list.clear();
        adapterSaved.notifyDataSetChanged();
        new getRefresh().execute();
    }

    /**
     * True only when the active network is Wi-Fi or mobile and is connected or connecting. No
     * active network, or any other network type, gives false.
     */
    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnectedOrConnecting())
                return true;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnectedOrConnecting())
                return true;
        }
        return false;
    }

    // Accepts files modified within the last 24 hours
    static class RecentFileFilter implements FileFilter {

        private final long currentMillis;

        RecentFileFilter(long currentMillis) {
            this.currentMillis = currentMillis;
        }

        @Override
        public boolean accept(File pathname) {
            // Keeps files changed within 24 hours of the given time. A file modified 25 hours
            // earlier gives 90,000,000 ms, which is over 86,400,000, so it is rejected. A
            // timestamp in the future gives a negative difference and is kept.
            return (this.currentMillis - pathname.lastModified()) <= 86400000L;
        }
    }

    @Override
    public void onBackPressed() {
        // Offline, or with no ad loaded yet, back behaves normally. With an ad loaded, the back
        // press is held: the dialog shows for 700 ms, then the ad, and the screen finishes only
        // when the ad is closed.
        if (getConnectivityStatus(Saved_Status.this)) {
            try {
                if (mInterstitialAd.isLoaded()) {
                    adLoadingDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adLoadingDialog.dismiss();
                            mInterstitialAd.show();
                        }
                    }, 700);
                } else {
                    super.onBackPressed();
                }
            } catch (Exception e) {
                // If showing fails here, the exception is printed and the back press is consumed
                // without leaving the screen.
                e.printStackTrace();
            }
        } else {
            super.onBackPressed();
        }
    }

    class refreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getFileList();
        }
    }

    class openWhatsapp implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Utility.openWhatsApp(con);
        }
    }

    class getRefresh extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread; the adapter's list takes it over in onPostExecute.
        ArrayList<App_ModelSaved> freshList = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Fills a list of its own off the main thread. The adapter's list takes it over
                // and is notified only in onPostExecute. Exceptions are logged and leave whatever
                // was already loaded.
                Utility.getListFile1(status, freshList);
                // Only status-folder listings are checked against the saved folder by file name,
                // to flag items that are already saved.
                if (status == 5) {
                    for (App_ModelSaved modelSaved : freshList) {
                        if (Utility.isFileExistInSavedDir(new File(modelSaved.filePath).getName())) {
                            modelSaved.isDownloaded = true;
                        }
                    }
                }
            } catch (Exception mE) {
                mE.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread and swaps in the fresh items before telling the adapter.
            list.clear();
            list.addAll(freshList);
            adapterSaved.notifyDataSetChanged();
            // Stops the spinner whether or not the load succeeded.
            swipeToRefresh.setRefreshing(false);
        }
    }


}
