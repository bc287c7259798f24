/*
 * Fills the two media grids from a list of media items: each cell shows a centre-cropped thumbnail
 * that Glide loads from the file uri, carries the file name as its content description, and shows
 * the play mark only for video paths. A tap hands the cell's current adapter position to the
 * OnItemClick callback, which the owner uses to open the viewer on the same list.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galrimex.jacket.men.photo.suit.R;
import com.galrimex.jacket.men.photo.suit.utility.Utility;

import java.util.ArrayList;

import model.MediaItem;

/**
 * The Status and Saved grids: a thumbnail per file, a play mark on videos; a tap reports the
 * position.
 */
public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.Holder> {

    /**
     * Receives the adapter position of the tapped cell.
     */
    public interface OnItemClick {
        void onItemClick(int position);
    }

    private final ArrayList<MediaItem> items;
    private final OnItemClick onItemClick;

    public MediaGridAdapter(ArrayList<MediaItem> items, OnItemClick onItemClick) {
        this.items = items;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MediaItem item = items.get(position);
        // Glide.with the view ties the load to that view's lifecycle, and a recycled cell's old
        // load is replaced by the new one.
        Glide.with(holder.thumbnail).load(item.getUri()).centerCrop().into(holder.thumbnail);
        // The file name doubles as the accessible label, and is what a text dump of the screen
        // prints for the cell.
        holder.thumbnail.setContentDescription(item.getName());
        // GONE rather than INVISIBLE, so a recycled video cell's mark leaves no space on an image.
        holder.playMark.setVisibility(Utility.isVideoFile(item.getPath()) ? View.VISIBLE : View.GONE);
        // The position is read at click time, so it follows the item if the cell has moved since
        // binding.
        holder.itemView.setOnClickListener(v -> onItemClick.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the two image views so binding does not search the layout again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final ImageView playMark;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            playMark = view.findViewById(R.id.play_mark);
        }
    }
}
