/*
 * Shows status items, passed in the intent or restored from saved state, as swipeable pages that
 * open at a given position, and lets the user save, share or send the item on screen. The inner
 * adapter builds one fragment per item. When a page is selected, the new fragment is told it
 * became visible and its neighbours are told they were hidden, through FragmentInterfaceDetails.
 * The position field tracks the page on screen and every button handler reads it. It is saved
 * along with the list and status, so a recreated activity comes back to the same item. With status
 * 5 the save button copies the file in a background task; with any other status it shares the file
 * instead. A counter held in HomeScreen limits how often an interstitial ad follows a save.
 */
package com.galrimex.jacket.men.photo.suit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galrimex.jacket.men.photo.suit.utility.FragmentInterfaceDetails;
import com.galrimex.jacket.men.photo.suit.utility.RotateDownTransformer;
import com.galrimex.jacket.men.photo.suit.utility.Utility;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class PlayVideoAndImage extends BaseActivity {

    /**
     * Key used for both the intent extra and the saved-state entry that hold the serialized item
     * list.
     */
    public static final String EXTRA_LIST_MODEL_STATUS = "model_status";
    /**
     * Sent as the subject extra on the direct send from the third button.
     */
    public static final String subject = "WhatsApp Status Downloader";
    private ViewPager pagerStatus;
    private ArrayList<App_ModelStatus> listModels;
    public static final String BASE_TYPE_VIDEO = "video";
    /**
     * Cleared in onCreate when the starting item is not type 2, so the posted runnable skips
     * telling the first page it became visible. Later pages get that call from onPageSelected
     * whatever their type.
     */
    boolean isPlayingStart = true;
    /**
     * Index into listModels of the page on screen. onPageSelected updates it and every button
     * listener reads it, so a click acts on the current page.
     */
    private int position = 0;
    /**
     * 5 makes the save button copy the file into the saved folder; any other value makes it share
     * the file instead. Defaults to 5 when neither the saved state nor the intent holds a value.
     */
    private int status;
    /**
     * Transparent dialog shown for 1.5 seconds between an interstitial loading and being shown.
     */
    Dialog adLoadingDialog;
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_show);
        // Saved state wins over the intent, so recreating the activity keeps the page the user
        // swiped to rather than the one it first opened on.
        if (savedInstanceState != null) {
            listModels = (ArrayList<App_ModelStatus>) savedInstanceState.getSerializable(EXTRA_LIST_MODEL_STATUS);
            position = savedInstanceState.getInt("position", 0);
            status = savedInstanceState.getInt("status", 5);
        } else {
            listModels = (ArrayList<App_ModelStatus>) getIntent().getSerializableExtra(EXTRA_LIST_MODEL_STATUS);
            position = getIntent().getIntExtra("position", 0);
            status = getIntent().getIntExtra("status", 5);
        }
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pagerStatus = findViewById(R.id.pagerStatus);
        FancyButton btn_save = findViewById(R.id.btn_download);
        FancyButton btn_share = findViewById(R.id.sharewhatsapp);
        FancyButton btn_set = findViewById(R.id.setwhatsapp);

        // Built before the listeners are attached, because the ad callback shows it.
        adLoadingDialog = new Dialog(PlayVideoAndImage.this, R.style.TransparentBackground);
        adLoadingDialog.setContentView(R.layout.dialog);

        try {
            App_ModelStatus modelStatus = listModels.get(position);
            // Only videos start playing automatically
            if (modelStatus.fileType != 2) {
                isPlayingStart = false;
            }
            final MyPagerAdapterStatus myPagerAdapterStatus = new MyPagerAdapterStatus(getSupportFragmentManager());
            pagerStatus.setAdapter(myPagerAdapterStatus);
            // The page-change listener is only added further down, so this first selection never
            // reaches onPageSelected. The posted runnable does that job for the first page after
            // onCreate returns. instantiateItem hands back the fragment the adapter holds for that
            // index.
            pagerStatus.setCurrentItem(position);

            pagerStatus.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlayingStart) {
                        ((FragmentInterfaceDetails) myPagerAdapterStatus
                                .instantiateItem(pagerStatus, position)).fragmentBecameVisible();
                    }
                }
            });

            try {
                // TransformerItem only wraps the class. The reflective newInstance can throw, and
                // a failure is printed and leaves the pager with its default page transition.
                pagerStatus.setPageTransformer(true, new TransformerItem(RotateDownTransformer.class).clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // save_count is shared through HomeScreen, and each ad that loads raises it.
                    // Trace: with count 0 a save loads an ad and the load makes it 1; with 1
                    // another load makes it 2; from then on saves take the else branch with no ad.
                    // The save or share itself always runs first.
                    if (HomeScreen.save_count <= 1) {
                        App_ModelStatus modelStatus = listModels.get(position);
                        if (status == 5) {
                            copyTask(modelStatus);
                        } else {
                            Utility.shareVideoAndImage(PlayVideoAndImage.this, modelStatus.filePath);
                        }

                        // The ad is requested only when a Wi-Fi or mobile network is active.
                        // Without one, the click ends after the save or share.
                        if (HomeScreen.getConnectivityStatus(PlayVideoAndImage.this)) {
                            mInterstitialAd = new InterstitialAd(PlayVideoAndImage.this);
                            mInterstitialAd.setAdUnitId(MyApplication.admob_full);
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            mInterstitialAd.setAdListener(new AdListener() {
                                public void onAdLoaded() {
                                    HomeScreen.save_count++;
                                    adLoadingDialog.show();
                                    // The loading dialog stays up for 1500 ms before the ad is
                                    // shown. Exceptions from dismissing the dialog or showing the
                                    // ad are printed and ignored.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            try {
                                                adLoadingDialog.dismiss();
                                                mInterstitialAd.show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }, 1500);
                                }

                                public void onAdFailedToLoad(int errorCode) {
                                }

                                public void onAdOpened() {
                                }

                                public void onAdLeftApplication() {
                                }

                                // Closing the ad ends this activity, so a save that showed an ad
                                // also leaves the viewer.
                                public void onAdClosed() {
                                    finish();
                                }
                            });
                        }
                    } else {
                        // Same save-or-share rule as above, with no ad once the counter has passed
                        // 1.
                        App_ModelStatus modelStatus = listModels.get(position);
                        if (status == 5) {
                            copyTask(modelStatus);
                        } else {
                            Utility.shareVideoAndImage(PlayVideoAndImage.this, modelStatus.filePath);
                        }
                    }
                }
            });

            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    App_ModelStatus modelStatus = listModels.get(position);
                    Utility.shareVideoAndImage(PlayVideoAndImage.this, modelStatus.filePath);
                }
            });
            // Sends the current file straight to the single package set on the intent, instead of
            // opening a chooser.
            btn_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri fileUri;
                    App_ModelStatus modelStatus = listModels.get(position);
                    // Above API 21 the file goes out as a content URI under this FileProvider
                    // authority, and the read-permission flag below grants access to the receiver.
                    // On API 21 and lower a plain file URI is used.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        fileUri = FileProvider.getUriForFile(PlayVideoAndImage.this, "com.galrimex.jacket.men.photo.suit.provider", new File(modelStatus.filePath));
                    } else {
                        fileUri = Uri.fromFile(new File(modelStatus.filePath));
                    }
                    Intent shareWhatsapp = new Intent(Intent.ACTION_SEND);
                    if (isVideoFile(modelStatus.filePath))
                        shareWhatsapp.setType("video/*");
                    else
                        shareWhatsapp.setType("image/*");

                    shareWhatsapp.putExtra(Intent.EXTRA_SUBJECT, subject);
                    shareWhatsapp.putExtra(Intent.EXTRA_TITLE, "Status Downloader App ");
                    shareWhatsapp.putExtra(Intent.EXTRA_STREAM, fileUri);
                    // The share goes straight to the single package set here. Starting it throws
                    // when that app is not installed, which the catch reports.
                    shareWhatsapp.setPackage("com.whatsapp");
                    shareWhatsapp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        PlayVideoAndImage.this.startActivity(shareWhatsapp);
                    } catch (Exception e) {
                        Toast.makeText(PlayVideoAndImage.this, "Not Installed Whatsapp!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            pagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {

                    // position is updated before the fragments are notified, so any click after a
                    // swipe acts on the new page.
                    position = i;
                    ((FragmentInterfaceDetails) myPagerAdapterStatus
                            .instantiateItem(pagerStatus, i)).fragmentBecameVisible();
                    // Only neighbours that exist are hidden. The next page is hidden unless the
                    // current one is last, and the previous one unless the current one is first.
                    // With 3 items, selecting index 2 hides only index 1.
                    if (pagerStatus.getCurrentItem() < (listModels.size() - 1)) {
                        ((FragmentInterfaceDetails) myPagerAdapterStatus
                                .instantiateItem(pagerStatus, i + 1)).fragmentBecameHide();
                    }
                    if (pagerStatus.getCurrentItem() > 0) {
                        ((FragmentInterfaceDetails) myPagerAdapterStatus
                                .instantiateItem(pagerStatus, i - 1)).fragmentBecameHide();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } catch (ArrayIndexOutOfBoundsException e) {
            // An index outside the list is reported and the viewer closes instead of showing an
            // empty pager.
            e.printStackTrace();
            showToast("Something went wrong try again");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Guesses the MIME type from the file name's extension only, without reading the file. An
     * unknown extension gives null and counts as not a video.
     */
    public static boolean isVideoFile(final String path) {

        String mimeType = URLConnection.guessContentTypeFromName(path);

        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same three values that onCreate reads back when it gets a saved state.
        outState.putSerializable(EXTRA_LIST_MODEL_STATUS, listModels);
        outState.putInt("position", position);
        outState.putInt("status", status);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each fragment is built from listModels only when the pager first asks for that index, and
     * the page count follows the list size.
     */
    private class MyPagerAdapterStatus extends FragmentPagerAdapter {
        MyPagerAdapterStatus(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return App_Frag_StatusDetails.newInstance(listModels.get(position));
        }

        @Override
        public int getCount() {
            return listModels.size();
        }
    }

    /**
     * Moves forward one page only when the current page is not the last. Nothing happens if the
     * pager has not been set up yet.
     */
    public void changeNextTabIfAvailable() {
        if (pagerStatus != null) {
            if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() + 1);
            }
        }
    }

    /**
     * Moves back one page only when the current page is not the first.
     */
    public void changePreviousTabIfAvailable() {
        if (pagerStatus != null) {
            if (pagerStatus.getCurrentItem() >= 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() - 1);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairs a transformer class with its simple name; only clazz is read here.
     */
    private static final class TransformerItem {

        final Class<? extends ViewPager.PageTransformer> clazz;
        final String title;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * A file whose name already exists in the saved folder is not copied again. Otherwise the copy
     * runs in the background behind a dialog that cannot be cancelled.
     */
    private void copyTask(final App_ModelStatus modelStatus) {
        Log.d("myFilName", modelStatus.toString());
        if (Utility.isFileExistInSavedDir(modelStatus.fileName)) {
            Utility.showToast(getApplicationContext(), "Already downloaded");
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                private AlertDialog dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = new SpotsDialog(PlayVideoAndImage.this, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Runs on a worker thread; the boolean returned by the copy decides which
                    // toast follows.
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // The result toast appears at once, while the dialog stays up one more second
                    // before it is dismissed.
                    new Handler().postDelayed(new DismissDialogRunnable(), 1000);
                    if (aBoolean) {
                        Utility.showToast(getApplicationContext(), "Status saved");
                    } else {
                        Utility.showToast(getApplicationContext(), "Failed to save");
                    }
                }

                // Checks isShowing first, so a dialog that is already gone is not dismissed twice.
                class DismissDialogRunnable implements Runnable {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) dialog.dismiss();
                    }
                }
            }.execute();
        }
    }
}
