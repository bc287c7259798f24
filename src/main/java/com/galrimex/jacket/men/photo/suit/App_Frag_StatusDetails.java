/*
 * Shows one status file full-screen: type 1 as a zoomable image loaded through Glide, and any
 * other type in a VideoView. The video loads only when fragmentBecameVisible runs and starts when
 * the player reports it is prepared. It pauses in fragmentBecameHide and onPause, and resumes in
 * onResume only if onPause had stopped it while playing. The App_ModelStatus comes from the
 * arguments written by newInstance.
 */
package com.galrimex.jacket.men.photo.suit;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrimex.jacket.men.photo.suit.utility.FragmentInterfaceDetails;

import java.io.File;

public class App_Frag_StatusDetails extends BaseFragment implements FragmentInterfaceDetails {
    public static String EXTRA_MODEL_STATUS = "model";
    private App_ModelStatus modelStatus;
	private VideoView video_view;

    public App_Frag_StatusDetails() {
    }

    public static App_Frag_StatusDetails newInstance(App_ModelStatus modelStatus) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MODEL_STATUS, modelStatus);
        App_Frag_StatusDetails fragment = new App_Frag_StatusDetails();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.app_status_details, container, false);
        // Requires the arguments from newInstance; without the model, reading fileType below
        // throws.
        modelStatus = (App_ModelStatus) getArguments().getSerializable(EXTRA_MODEL_STATUS);
        ImageView imageView = v.findViewById(R.id.imgStatus);
        imageView.setOnTouchListener(new ImageMatrixTouchHandler(v.getContext()));
	video_view = v.findViewById(R.id.video_view);
        // Each view is hidden first and only the one matching fileType is shown again.
        imageView.setVisibility(View.GONE);
	video_view.setVisibility(View.GONE);
        if (modelStatus.fileType == 1) {
            imageView.setVisibility(View.VISIBLE);
            // Glide's disk cache is bypassed, so the image is decoded from the file each time.
            Glide.with(getActivity()).load(Uri.fromFile(new File(modelStatus.filePath)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        } else {
	    video_view.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void fragmentBecameVisible() {
	// Loading waits until the host calls this method, so hidden pages do not prepare video; the
	// source is set again on each call.
	if(video_view != null && video_view.getVisibility() == View.VISIBLE) {
	    video_view.setVideoURI(Uri.fromFile(new File(modelStatus.filePath)));
	    video_view.setOnPreparedListener(new VideoStarter());
	}
    }

    @Override
    public void fragmentBecameHide() {
        if(video_view != null && video_view.isPlaying()) video_view.pause();
    }

	/**
	 * Set only when onPause stopped a playing video, so onResume restarts just that case and then
	 * clears it.
	 */
	private boolean pauseWhilePlaying = false;

    @Override
    public void onPause() {
        if (video_view.getVisibility() == View.VISIBLE && video_view.isPlaying()) {
		video_view.pause();
            pauseWhilePlaying = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (video_view.getVisibility() == View.VISIBLE && pauseWhilePlaying){
		video_view.start();
            pauseWhilePlaying = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Casts the host to PlayVideoAndImage, so the fragment must be hosted by that activity for a
     * click to work.
     */
    class onPrev implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((PlayVideoAndImage) getActivity()).changePreviousTabIfAvailable();
        }
    }

    class onNext implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((PlayVideoAndImage) getActivity()).changeNextTabIfAvailable();
        }
    }

	/**
	 * Begins playback as soon as the VideoView's player is prepared.
	 */
	class VideoStarter implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer player){
			video_view.start();
		}
	}
}
