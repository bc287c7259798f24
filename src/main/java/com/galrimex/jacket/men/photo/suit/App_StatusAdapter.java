/*
 * Feeds a RecyclerView grid of status files: each row shows a Glide thumbnail of the file at
 * model.filePath, with a play icon over videos. Tapping the thumbnail opens PlayVideoAndImage with
 * the whole list, the tapped position and the screen's status code. Tapping the button either
 * copies the file into the saved folder on a background task or, on the saved screen, shares it.
 * Both taps bump the shared HomeScreen.countAds counter. After a successful copy the item is
 * dropped from the list, and the registered Listener is told when the list becomes empty.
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
import com.galrimex.jacket.men.photo.suit.utility.Utility;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class App_StatusAdapter extends RecyclerView.Adapter<App_StatusAdapter.AcademicVH> {
    private Context context;
    /**
     * Backing list held by reference, so when copyTask removes saved items the caller's list
     * shrinks too.
     */
    private ArrayList<App_ModelStatus> list;
    private int status;
    private Listener listener;

    private boolean deleteMode = false;

    Handler handler = new Handler();

    public App_StatusAdapter(Context context, ArrayList<App_ModelStatus> list, int status) {
        this.context = context;
        this.list = list;
        this.status = status;
    }

    @NonNull
    @Override
    public AcademicVH onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item, viewGroup, false);

        return new AcademicVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AcademicVH viewHolder, final int position) {
        final App_ModelStatus model = list.get(position);

        // file type 2 is a video
        if (model.fileType == 2) {
            viewHolder.txtVideoImage.setImageResource(R.drawable.playbutton);
        } else {
            // Resource 0 clears the overlay, so a recycled row that once held a video doesn't keep
            // its play icon.
            viewHolder.txtVideoImage.setImageResource(0);
        }

        //load image in imageView
        Glide.with(context)
                .load(Uri.fromFile(new File(model.filePath)))
                .centerCrop()
                .into(viewHolder.imgStatus);


        viewHolder.imgDownloadShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button taps raise the counter but skip the wrap and flag checks that the
                // thumbnail tap below performs.
                HomeScreen.countAds++;
                // status 6 shows saved files, which are shared instead of saved again
                if (status != 6) {
                    copyTask(model);
                } else {
                    if (!isDeleteMode()) {
                        Utility.shareVideoAndImage(context, model.filePath);
                    }
                }



            }
        });


        viewHolder.imgStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeScreen.countAds++;
                // The whole list goes along so the viewer can start at the tapped item within it.
                Intent intent = new Intent(context, PlayVideoAndImage.class);
                intent.putExtra("model_status", list);
                intent.putExtra("position", position);
                intent.putExtra("status", status);
                context.startActivity(intent);

                // Only thumbnail taps check the counter: a tap that lifts it from 6 to 7 resets it
                // to 0, and one that leaves it at exactly 2 sets HomeScreen.sevantime. Since
                // button taps skip these checks, the count can pass 2 or 7 there and is only
                // checked on the next thumbnail tap.
                if (HomeScreen.countAds >= 7) {
                    HomeScreen.countAds=0;
                }

                if (HomeScreen.countAds==2) {
                    HomeScreen.sevantime=true;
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
        ImageView imgStatus;
        ImageView txtVideoImage;
        FancyButton imgDownloadShare;

        public AcademicVH(@NonNull View itemView) {
            super(itemView);

            imgDownloadShare = itemView.findViewById(R.id.imgDownloadShare);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtVideoImage = itemView.findViewById(R.id.txtVideoImage);
        }
    }

    /**
     * If the saved folder already holds a file of this name, nothing happens at all: no dialog and
     * no toast.
     */
    private void copyTask(final App_ModelStatus model) {
        Log.d("myFilName", model.toString());
        if (!Utility.isFileExistInSavedDir(model.fileName)) {

            // onPreExecute and onPostExecute run on the UI thread around the copy, while
            // doInBackground keeps the file I/O off it.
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
                    // The dialog stays up one more second after the copy ends, and DismissRunnable
                    // only dismisses it if it is still showing.
                    new Handler().postDelayed(new DismissRunnable(), 1000);
                    if (copied) {
                        Utility.showToast(context, "Status saved");
                        model.isDownloaded = true;
                        // remove(Object) drops the first element equal to model, and
                        // notifyDataSetChanged rebinds every row so captured positions match the
                        // shorter list.
                        list.remove(model);
                        notifyDataSetChanged();
                    } else {
                        Utility.showToast(context, "Failed to save");
                    }
                    // Checked after either outcome; for example, saving the only remaining item
                    // empties the list and fires onListClearListener if a listener was set.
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
