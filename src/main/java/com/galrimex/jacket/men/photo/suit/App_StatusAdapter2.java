/*
 * Feeds a second status grid (row_item2) with the same thumbnails and video overlay but no save
 * button. Tapping a thumbnail opens PlayVideoAndImage, sometimes behind an AdMob interstitial. The
 * constructor creates that interstitial and, when online, loads it and registers a listener whose
 * onAdClosed reloads it and opens the viewer. The click handler writes the tapped index into pos
 * before showing the ad, so onAdClosed knows which item to open. copyTask copies a file into the
 * saved folder on a background task, removes it from the list and tells the Listener when the list
 * empties.
 */
package com.galrimex.jacket.men.photo.suit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galrimex.jacket.men.photo.suit.utility.Utility;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;

public class App_StatusAdapter2 extends RecyclerView.Adapter<App_StatusAdapter2.AcademicVH> {


    /**
     * Index of the last tapped item. The ad listener is built once in the constructor and can't
     * capture a bind-time position, so it reads this field instead.
     */
    int pos = 0;
    private Context context;
    private InterstitialAd mInterstitialAd;
    private ArrayList<App_ModelStatus> list;
    private int status;
    private Listener listener;

    private boolean deleteMode = false;

    public App_StatusAdapter2(Context context, ArrayList<App_ModelStatus> list, int status) {
        this.context = context;
        this.list = list;
        this.status = status;
        this.mInterstitialAd = new InterstitialAd(this.context);
        this.mInterstitialAd.setAdUnitId(MyApplication.admob_full);
        // Offline, no ad is requested and no listener is set, so isLoaded stays false and every
        // tap falls back to opening the viewer directly.
        if (HomeScreen.getConnectivityStatus(context)) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }
                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    // Requesting the next ad at once gives a later qualifying tap a chance to find
                    // one loaded.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                    // The viewer opens only after the ad closes, so the interstitial sits between
                    // the tap and the item that was asked for.
                    Intent intent = new Intent(context, PlayVideoAndImage.class);
                    intent.putExtra("model_status", list);
                    intent.putExtra("position", pos);
                    intent.putExtra("status", status);
                    context.startActivity(intent);
                }
            });



        }
    }

    @NonNull
    @Override
    public AcademicVH onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item2, viewGroup, false);

        return new AcademicVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AcademicVH viewHolder, final int position) {
        final App_ModelStatus model = list.get(position);

        // file type 2 is a video
        if (model.fileType == 2) {
            viewHolder.txtVideoImage.setImageResource(R.drawable.recentplaybutton);

        } else {
            // Resource 0 clears the overlay, so a recycled row doesn't keep a play icon from an
            // earlier video.
            viewHolder.txtVideoImage.setImageResource(0);
        }

        //load image in imageView
        Glide.with(context)
                .load(Uri.fromFile(new File(model.filePath)))
                .centerCrop()
                .into(viewHolder.imgStatus);


        viewHolder.imgStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomeScreen.item_click_count is never reset in this adapter, so only the first
                // and fourth counted taps try to show the ad. For example, taps 2, 3 and 5 onward
                // go straight to the viewer.
                HomeScreen.item_click_count++;
                pos = position;
                if (HomeScreen.item_click_count == 1 || HomeScreen.item_click_count == 4) {

                    // When no ad is loaded yet, the tap isn't lost: the viewer opens at once, and
                    // onAdClosed does not fire for it.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {

                        Intent intent = new Intent(context, PlayVideoAndImage.class);
                        intent.putExtra("model_status", list);
                        intent.putExtra("position", position);
                        intent.putExtra("status", status);
                        context.startActivity(intent);
                    }
                }
                else {
                    Intent intent = new Intent(context, PlayVideoAndImage.class);
                    intent.putExtra("model_status", list);
                    intent.putExtra("position", position);
                    intent.putExtra("status", status);
                    context.startActivity(intent);
                }



            }
        });
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class AcademicVH extends RecyclerView.ViewHolder {
        RoundedImageView imgStatus;
        ImageView txtVideoImage;

        public AcademicVH(@NonNull View itemView) {
            super(itemView);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtVideoImage = itemView.findViewById(R.id.txtVideoImage);
        }
    }

    /**
     * Same save flow as the first adapter: it is skipped when the saved folder already has a file
     * of that name, and otherwise a non-cancelable dialog covers a background copy.
     */
    private void copyTask(final App_ModelStatus model) {
        Log.d("myFilName", model.toString());
        if (!Utility.isFileExistInSavedDir(model.fileName)) {

            new AsyncTask<Void, Void, Boolean>() {
                AlertDialog dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = new SpotsDialog(context, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    return Utility.copyFileInSavedDir(model.filePath);
                }

                @Override
                protected void onPostExecute(Boolean copied) {
                    super.onPostExecute(copied);
                    // Keeps the dialog up one more second after the copy, then DismissRunnable
                    // closes it if it is still showing.
                    new Handler().postDelayed(new DismissRunnable(), 1000);
                    if (copied) {
                        Utility.showToast(context, "Status saved");
                        model.isDownloaded = true;
                        // Removing the model from the shared list and rebinding every row keeps
                        // the positions captured in click listeners in step with the list.
                        list.remove(model);
                        notifyDataSetChanged();
                    } else {
                        Utility.showToast(context, "Failed to save");
                    }
                    // Runs after success or failure alike, and the listener hears only once the
                    // list is empty.
                    if (list.isEmpty()) {
                        if (listener != null)
                            listener.onListClearListener();
                    }
                }

                class DismissRunnable implements Runnable {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }.execute();
        }
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onListClearListener();
    }
}
