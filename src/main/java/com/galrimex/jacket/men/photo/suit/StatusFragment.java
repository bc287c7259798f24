/*
 * Lists media files of a status folder or the saved folder in a two-column grid and opens a viewer
 * on them. The Status tab reads statusDir and the Saved tab reads Utility.getSavedDir; a tab
 * change and every onResume call load, which refills the shared items list in place, newest first,
 * and updates the adapter and the empty view. On the Saved tab load also registers the list,
 * adapter and views through registerSaved, so a viewer deleting a saved file can update this grid.
 * A tap copies items into MediaRepository and starts viewer() with the position and a type of 2
 * for Saved or statusType otherwise.
 */
package com.galrimex.jacket.men.photo.suit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrimex.jacket.men.photo.suit.utility.Utility;
import com.galrimex.jacket.men.photo.suit.whatsapp.activity.SaveImageshow_Activity;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import adapter.MediaGridAdapter;
import data.MediaRepository;
import model.MediaItem;
import ui.MainActivity;

/**
 * WhatsApp's statuses: the Status tab lists the images and videos of the status folder, the Saved
 * tab those of the saved folder, newest first. A tap opens the viewer on the list shown.
 */
public class StatusFragment extends Fragment {
    /**
     * One list object for the fragment's life: the adapter and the registered saved state hold it,
     * so it is cleared and refilled rather than replaced.
     */
    public final ArrayList<MediaItem> items = new ArrayList<>();
    public MediaGridAdapter adapter;
    public RecyclerView grid;
    public View emptyView;
    /**
     * False until the tab at position 1 is selected, so the first load lists the status folder.
     */
    public boolean savedTab;

    public File statusDir() {
        return Utility.getWhatsappStatusDir();
    }

    public Class<?> viewer() {
        return SaveImageshow_Activity.class;
    }

    /** The viewer's "type" for this app's statuses. */
    public int statusType() {
        return 0;
    }

    /** The Saved grid's state, where the viewer updates it when it deletes a saved file. */
    public void registerSaved() {
        MainActivity.savedItems = items;
        MainActivity.savedAdapter = adapter;
        MainActivity.emptyView = emptyView;
        MainActivity.contentView = grid;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        grid = view.findViewById(R.id.grid);
        emptyView = view.findViewById(R.id.empty_view);
        // Created before any load, since load calls notifyDataSetChanged on it.
        adapter = new MediaGridAdapter(items, this::open);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 2));
        grid.setAdapter(adapter);
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is Saved; any other position is Status.
                savedTab = tab.getPosition() == 1;
                load();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return, so files saved or deleted in the viewer show without a tab
        // change.
        load();
    }

    /** Lists the tab's folder again from disk; a saved folder that cannot be made lists nothing. */
    public void load() {
        items.clear();
        File dir = savedTab ? Utility.getSavedDir() : statusDir();
        // listFiles gives null for a folder that is missing or not a directory, which leaves the
        // list empty.
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            // Descending by last-modified time: a clip 60 s newer than a photo comes first.
            Arrays.sort(files, Collections.reverseOrder(Comparator.comparingLong(File::lastModified)));
            for (File file : files) {
                // Anything neither an image nor a video by its path, such as a subfolder or a
                // .nomedia file, is left out.
                if (Utility.isImageFile(file.getPath()) || Utility.isVideoFile(file.getPath())) {
                    items.add(new MediaItem(file));
                }
            }
        }
        adapter.notifyDataSetChanged();
        // With no files the grid hides and the empty view shows; otherwise the other way round.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        grid.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        // Registered after the refill and only for Saved, so the shared state always points at a
        // Saved listing.
        if (savedTab) {
            registerSaved();
        }
    }

    public void open(int position) {
        // The viewer reads MediaRepository, so it gets a copy of this listing as it is at the tap;
        // a later reload does not change it.
        MediaRepository.items.clear();
        MediaRepository.items.addAll(items);
        // E.g. a tap on the third cell of the Saved tab sends pos 2 and type 2.
        startActivity(new Intent(getContext(), viewer())
                .putExtra("pos", position)
                .putExtra("type", savedTab ? 2 : statusType()));
    }
}
