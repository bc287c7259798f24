package ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.MediaItem;

/**
 * The WhatsApp Saved grid's state, registered by StatusFragment and updated by
 * SaveImageshow_Activity when it deletes a saved file.
 */
public class MainActivity {
    public static ArrayList<MediaItem> savedItems;
    public static RecyclerView.Adapter<?> savedAdapter;
    public static View emptyView;
    public static View contentView;
}
