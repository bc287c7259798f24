package gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.MediaItem;

/**
 * The WhatsApp Business Saved grid's state, registered by BusinessStatusFragment and updated by
 * BusinessSaveImageshow_Activity when it deletes a saved file.
 */
public class GalleryState {
    public static ArrayList<MediaItem> mediaList;
    public static RecyclerView.Adapter<?> mediaAdapter;
    public static View emptyView;
    public static View contentView;
}
