/*
 * Full-screen viewer that pages through saved media entries in a ViewPager, with one
 * App_Frag_SavedDetails fragment per entry. The list, start position and status come from the
 * launching intent, or from saved instance state after the activity is recreated, and
 * onSaveInstanceState writes them back under the same keys. On each page change, the selected
 * fragment is told it became visible and its neighbours are told they were hidden, through
 * FragmentInterfaceDetails. If the starting entry is a video, its fragment also gets the visible
 * call once the pager has been laid out. The share button copies the current entry into the saved
 * directory when status is 5 and shares it otherwise.
 */
package com.galrimex.jacket.men.photo.suit;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galrimex.jacket.men.photo.suit.utility.FragmentInterfaceDetails;
import com.galrimex.jacket.men.photo.suit.utility.RotateDownTransformer;
import com.galrimex.jacket.men.photo.suit.utility.Utility;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class DownloadShow extends BaseActivity {
    private ViewPager pagerStatus;
    /**
     * Tracks the page on screen; onPageSelected updates it, and both the share button and the
     * saved state read it.
     */
    private int position = 0;
    /**
     * Stays true only when the starting entry is a video (fileType 2), so that only videos get the
     * initial visible call.
     */
    boolean isPlayingStart = true;
    Handler handler = new Handler();
    private int status;

    /**
     * The same key is used for the intent extra from DownloadAdapter and for the saved-state
     * bundle.
     */
    public static final String EXTRA_LIST_MODEL_STATUS = "model_saved";
    /**
     * A raw list; each element is cast to App_ModelSaved where it is used.
     */
    private ArrayList listModels;
    /**
     * Pairs a page transformer class with its simple name; here it is only used to reach the class
     * and create an instance.
     */
    private static final class TransformerItem {

        final String title;
        final Class<? extends ViewPager.PageTransformer> clazz;
        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {

            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }
    }


    @Override
    public View onCreateView(View parent, String name, @NonNull Context context, @NonNull AttributeSet attrs) {

        return super.onCreateView(parent, name, context, attrs);
    }


    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {

        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing the force-not-fullscreen flag and then setting FLAG_FULLSCREEN hides the status
        // bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.show_image);

        // Saved state takes priority over the intent, so after recreation the last viewed page
        // comes back instead of the originally tapped one; missing keys default to position 0 and
        // status 5.
        if (savedInstanceState != null) {
            listModels = (ArrayList) savedInstanceState.getSerializable(EXTRA_LIST_MODEL_STATUS);
            position = savedInstanceState.getInt("position", 0);
            status = savedInstanceState.getInt("status", 5);
        } else {
            listModels = (ArrayList) getIntent().getSerializableExtra(EXTRA_LIST_MODEL_STATUS);
            position = getIntent().getIntExtra("position", 0);
            status = getIntent().getIntExtra("status", 5);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pagerStatus = findViewById(R.id.pagerStatus);

        final FancyButton btnShare = findViewById(R.id.btn_share);
        try {

            App_ModelSaved modelStatus = (App_ModelSaved) listModels.get(position);
            if(modelStatus.fileType != 2){
                isPlayingStart = false;
            }
            // Built only after listModels is set, since getCount and getItem read that list.
            final MyPagerAdapterStatus myPagerAdapterStatus = new MyPagerAdapterStatus(getSupportFragmentManager());
            pagerStatus.setAdapter(myPagerAdapterStatus);
            // The current item is set before the post, so the runnable reaches the fragment for
            // this position.
            pagerStatus.setCurrentItem(position);
            // The post waits until the pager has attached its fragments; instantiateItem then
            // returns the existing fragment for the position instead of creating a new one.
            pagerStatus.post(new Runnable() {
                @Override
                public void run() {
                    if(isPlayingStart){
                        FragmentInterfaceDetails _fragment = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                        if (_fragment != null)
                            _fragment.fragmentBecameVisible();

                    }
                }
            });
            try {
                // newInstance builds RotateDownTransformer reflectively through its no-argument
                // constructor; if that fails, the error is only logged and the pager runs without
                // a transformer.
                pagerStatus.setPageTransformer(true, new TransformerItem(RotateDownTransformer.class).clazz.newInstance());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry is read at click time, so the share acts on the page now on
                    // screen, not the starting one.
                    App_ModelSaved modelStatus = (App_ModelSaved) listModels.get(position);
                    if(status == 5)
                        copyTask(modelStatus);
                    else
                        Utility.shareVideoAndImage(DownloadShow.this, modelStatus.filePath);
                }
            });

            pagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The parameter shadows the field, so the qualified name is needed to update
                    // the tracked page.
                    DownloadShow.this.position = position;

                    FragmentInterfaceDetails _fragment = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                    if (_fragment != null)
                        _fragment.fragmentBecameVisible();

                    // Only neighbours that exist are hidden: with three entries, selecting page 0
                    // hides page 1 and skips the previous page, and selecting page 2 hides only
                    // page 1.
                    if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                        _fragment = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position + 1);
                        if (_fragment != null)
                            _fragment.fragmentBecameHide();
                    }
                    if (pagerStatus.getCurrentItem() > 0) {
                        _fragment = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position - 1);
                        if (_fragment != null)
                            _fragment.fragmentBecameHide();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (ArrayIndexOutOfBoundsException ex) {
            // An ArrayIndexOutOfBoundsException during setup closes the screen with a toast
            // instead of crashing it.
            ex.printStackTrace();
            showToast("Something went wrong try again");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These three values let onCreate take its saved-state branch and rebuild the same pager
        // after recreation.
        outState.putSerializable(EXTRA_LIST_MODEL_STATUS, listModels);
        outState.putInt("position", position);
        outState.putInt("status", status);
        super.onSaveInstanceState(outState);
    }

    public void changeNextTabIfAvailable() {
        if (pagerStatus != null)
            if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() + 1);
            }
    }

    public void changePreviousTabIfAvailable() {
        // Steps back only from page 1 or later, so page 0 stays put.
        if (pagerStatus != null && pagerStatus.getCurrentItem() >= 1) {
            pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() - 1);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the back button; the item is still passed on to the
            // superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * when no fragment exists yet for a position.
     */
    private class MyPagerAdapterStatus extends FragmentPagerAdapter {
        MyPagerAdapterStatus(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return App_Frag_SavedDetails.newInstance((App_ModelSaved) listModels.get(pos));
        }

        @Override
        public int getCount() {
            return listModels.size();
        }
    }

    private void copyTask(final App_ModelSaved modelStatus) {
        Log.d("myFilName",modelStatus.toString());
        // Unlike the adapter's version, an existing file gives an "Already downloaded" toast, and
        // the list is never changed here.
        if (Utility.isFileExistInSavedDir(modelStatus.fileName)) {
            Utility.showToast(getApplicationContext(), "Already downloaded");
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                private AlertDialog dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = new SpotsDialog(DownloadShow.this, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... args) {
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // The progress dialog stays up for one second after the result while the toast
                    // shows.
                    new Handler().postDelayed(new DismissDialogRunnable(), 1000);
                    if (aBoolean) {
                        Utility.showToast(getApplicationContext(), "Status saved");
                    } else {
                        Utility.showToast(getApplicationContext(), "Failed to save");
                    }
                }

                class DismissDialogRunnable implements Runnable {

                    @Override
                    public void run() {

                        // The isShowing check keeps a dialog that is already closed from being
                        // dismissed again.
                        if (dialog.isShowing()) dialog.dismiss();
                    }
                }
            }.execute();
        }
    }

}
