/*
 * Builds each page of the viewer's pager from a shared list of media items, choosing the widget by
 * the file's extension through Utility.isVideoFile. A video page gets a VideoView driven by a
 * MediaController anchored to it; an image page gets a TouchImageView that Glide loads from the
 * file uri. Each page is a FrameLayout that the adapter adds to the pager itself and returns as
 * the page's key, which isViewFromObject compares and destroyItem removes.
 */
package adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.galrimex.jacket.men.photo.suit.utility.Utility;
import com.galrimex.jacket.men.photo.suit.whatsapp.Utils.TouchImageView;

import java.util.ArrayList;

import model.MediaItem;

/**
 * The viewers' pages: an image in a TouchImageView (pinch zoom and drag), a video in a VideoView
 * with its MediaController.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Activity activity;
    /**
     * The caller's list, held as given; getCount reads its size on each call.
     */
    private final ArrayList<MediaItem> items;

    public ImagePagerAdapter(Activity activity, ArrayList<MediaItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MediaItem item = items.get(position);
        FrameLayout page = new FrameLayout(activity);
        if (Utility.isVideoFile(item.getPath())) {
            VideoView video = new VideoView(activity);
            MediaController controller = new MediaController(activity);
            // The controller attaches to the video's window, and the VideoView shows it on touch.
            controller.setAnchorView(video);
            video.setMediaController(controller);
            // Only the uri is set here; nothing in this method starts playback.
            video.setVideoURI(item.getUri());
            // The video fills the width, keeps its own height and sits centred in the page.
            page.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            TouchImageView image = new TouchImageView(activity);
            Glide.with(activity).load(item.getUri()).into(image);
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The page must be in the container before it is returned, as PagerAdapter requires of
        // instantiateItem.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the FrameLayout returned by instantiateItem for this position.
        container.removeView((View) object);
    }
}
