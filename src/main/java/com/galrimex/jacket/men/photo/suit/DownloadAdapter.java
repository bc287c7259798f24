/*
 * Shows saved media entries as grid rows, each with a Glide thumbnail, a play overlay for videos,
 * a save-or-share button and a delete button. The status given at construction picks what the
 * first button does: 6 shares the file, and any other value copies it into the saved directory.
 * Copies and deletes run on AsyncTasks. On success each one removes the entry from the list the
 * constructor received, refreshes the adapter, and calls the optional Listener once that list is
 * empty. Tapping a thumbnail opens DownloadShow with the whole list, the tapped position and the
 * status, after the interstitial held by Saved_Status if one is loaded.
 */
package com.galrimex.jacket.men.photo.suit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.galrimex.jacket.men.photo.suit.utility.Utility;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.AcademicVH>{
    private Context context;
    /**
     * The constructor keeps this reference rather than a copy, so removals made by copyTask and
     * deleteTask also change the caller's list.
     */
    private ArrayList<App_ModelSaved> list;
    private boolean deleteMode = false;
    /**
     * A value of 6 makes the first button share, and any other value makes it copy; the value is
     * also passed on to DownloadShow.
     */
    private int status;
    /**
     * Kept as a field so the onAdClosed callback can start the intent built by the most recent
     * thumbnail tap.
     */
    Intent intent;
    /**
     * Stays null until setListener is called; both tasks check for null before calling it.
     */
    private Listener listener;
    public DownloadAdapter(Context context , ArrayList<App_ModelSaved> list,int status) {
        this.context = context;
        this.list = list;
        this.status = status;
    }
    @Override
    public AcademicVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_save , viewGroup ,false);
        return  new AcademicVH(view);
    }

    @Override
    public void onBindViewHolder(AcademicVH holder,final int position) {
        // The entry and position are captured at bind time for the click handlers;
        // notifyDataSetChanged after a removal rebinds the rows, so the captured values are
        // refreshed.
        final App_ModelSaved modelStatus = list.get(position);

        // fileType 2 marks a video, so its thumbnail gets the play-button overlay; other types
        // clear it, since the row may be recycled from a video.
        if(modelStatus.fileType == 2){
            holder.txtVideoImage.setImageResource(R.drawable.recentplaybutton);

        } else {
            holder.txtVideoImage.setImageResource(0);
        }
        // Loads the local file through a file URI; centerCrop fills the ImageView and crops
        // whatever overflows.
        Glide.with(context).load(Uri.fromFile(new File(modelStatus.filePath))).centerCrop().into(holder.imgStatus) ;


        holder.imgDownloadShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // deleteMode is never changed in this class, so with status 6 a tap always shares;
                // every other status copies.
                if (status != 6)
                    copyTask(modelStatus);
                else if (!isDeleteMode())
                    Utility.shareVideoAndImage(context, modelStatus.filePath);
            }
        });

        holder.imgDeleteSavedStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HomeScreen.countAds++;
            try {
                            // The window background is made transparent so that only the inflated
                            // popup layout is drawn.
                            final Dialog localDialog = new Dialog(context);
                            localDialog.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);
                            // This must run before setContentView, because Android rejects window
                            // feature requests once content has been added.
                            localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            localDialog.setContentView(R.layout.popup_dailog);

                            TextView text = localDialog.findViewById(R.id.txtmsg);

                                text.setText("Do you want to Delete?");

                            Button delete_button = localDialog
                                    .findViewById(R.id.btyesss);
                            delete_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The deletion runs asynchronously, so the prompt closes
                                    // before the result arrives.
                                    deleteTask(modelStatus);

                                    localDialog.dismiss();
                                }
                            });


                            Button no_button = localDialog
                                    .findViewById(R.id.btnooo);
                            no_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    localDialog.dismiss();
                                }
                            });


                            localDialog.show();
                        } catch (Exception e) {
// Any exception raised while building or showing the prompt is caught, and the tap then ends with
// no dialog.
e.toString();
                        }
                    }

        });


        holder.imgStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeScreen.countAds++;
                // The intent is stored in the field rather than a local so the ad listener below
                // can start it later.
                intent = new Intent( context,DownloadShow.class);
                // The list goes through the Serializable extra, so App_ModelSaved entries must be
                // serializable or the launch fails.
                intent.putExtra(DownloadShow.EXTRA_LIST_MODEL_STATUS , list);
               intent.putExtra("position" , position);
                intent.putExtra("status" , status);
                if(HomeScreen.savedetails_page){
                    HomeScreen.savedetails_page = false;

                }

                // With a loaded interstitial, the ad loading dialog shows for 600 ms before the ad, and
                // the viewer opens only when the ad closes; otherwise the viewer opens at once.
                if (Saved_Status.mInterstitialAd != null && Saved_Status.mInterstitialAd.isLoaded()) {
                    // show ad code

                 Saved_Status.adLoadingDialog.show();

                // A Handler with no arguments binds to the current thread's looper, which is the
                // main thread here, so the dialog and ad calls run on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Saved_Status.adLoadingDialog.dismiss();
                        Saved_Status.mInterstitialAd.show();
                    }
                },600);


             } else {
                    context.startActivity(intent);
                }


                // The listener is replaced on every tap and is set before the 600 ms runnable
                // fires, so the ad being shown always carries it.
                if (Saved_Status.mInterstitialAd != null) {
                Saved_Status.mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();

                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdClosed() {
                        // The viewer opens here, once the ad is closed, using the intent from the
                        // latest tap.
                        context.startActivity(intent);

                    }
                });
                }
            }
        });

    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    @Override
    public int getItemCount() {
        // The count tracks the live list, so entries removed by the tasks disappear once the
        // adapter is notified.
        return list.size();
    }

    /**
     * Looks up the row's four views once, so binding does not search the view tree again.
     */
    public static class AcademicVH extends RecyclerView.ViewHolder {
        ImageView imgStatus;
        FancyButton imgDeleteSavedStatus;
        FancyButton imgDownloadShare;
        ImageView txtVideoImage;

        public AcademicVH(View view) {
            super(view);
            imgDeleteSavedStatus = view.findViewById(R.id.imgDelete);
            imgDownloadShare = view.findViewById(R.id.imgDownloadShare);
            imgStatus = view.findViewById(R.id.imgStatus);
            txtVideoImage = view.findViewById(R.id.txtVideoImage);

        }
    }

    /**
     * Runs only when no file with this name is already in the saved directory; otherwise the tap
     * does nothing.
     */
    private void copyTask(final App_ModelSaved modelStatus) {
        Log.d("myFilName",modelStatus.toString());
        if (!Utility.isFileExistInSavedDir(modelStatus.fileName)) {
            new AsyncTask<Void, Void, Boolean>() {
                private AlertDialog dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // A non-cancelable progress dialog blocks the screen while the copy runs on a
                    // background thread.
                    dialog = new SpotsDialog(context, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... args) {
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean copied) {
                    super.onPostExecute(copied);
                    // The dialog is dismissed one second after the result, so it stays visible a
                    // little longer while the toast appears.
                    new Handler().postDelayed(new DismissDialogRunnable(), 1000);
                    if (copied) {
                        Utility.showToast(context, "Status saved");
                        // A saved entry is flagged and taken out of this listing, so items leave
                        // the grid once they are stored.
                        modelStatus.isDownloaded = true;
                        // remove(Object) takes out the first element equal to this entry.
                        list.remove(modelStatus);
                        notifyDataSetChanged();
                    } else {
                        Utility.showToast(context, "Failed to save");
                    }

                    // The check also runs after a failure, so the listener fires whenever the list
                    // ends up empty.
                    if (list.isEmpty()) {
                        if (listener != null) listener.onListClearListener();
                    }
                }

                class DismissDialogRunnable implements Runnable {

                    @Override
                    public void run() {
                        // The isShowing check keeps a dialog that is already gone from being
                        // dismissed a second time.
                        if (dialog.isShowing()) dialog.dismiss();
                    }
                }
            }.execute();
        }
    }

    /**
     * Unlike copyTask, this runs with no existence check and shows the same progress dialog while
     * the file is deleted.
     */
    private void deleteTask(final App_ModelSaved modelStatus) {
        new AsyncTask<Void, Void, Boolean>() {
            private AlertDialog dialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new SpotsDialog(context, "Downloading");
                dialog.setCancelable(false);
                dialog.show();
            }
            @Override
            protected Boolean doInBackground(Void... voids) {
                return Utility.deleteFileInSavedDir(modelStatus.filePath);
            }

            @Override
            protected void onPostExecute(Boolean deleted) {
                super.onPostExecute(deleted);
                // Dismissed at once here, with no one-second delay as in copyTask.
                if(dialog.isShowing()) dialog.dismiss();
                if (deleted) {
                    Utility.showToast(context, "Status deleted");
                    // The entry leaves the list only when the deletion succeeded; on failure the
                    // row stays.
                    list.remove(modelStatus);
                    notifyDataSetChanged();
                } else {
                    Utility.showToast(context, "Failed to delete");
                }

                if(list.isEmpty()){
                    if(listener!=null)listener.onListClearListener();
                }
            }
        }.execute();
    }

    /**
     * Called when a copy or delete leaves the list empty.
     */
    public interface Listener{
        void onListClearListener();
    }

    /**
     * Pass null to detach; both tasks then skip the callback.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
