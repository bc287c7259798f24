/*
 * Points StatusFragment's listing, viewer and saved-state hooks at WhatsApp Business: the statuses
 * come from WhatsApp Business/Media/.Statuses under external storage, a tap opens the Business
 * viewer with type 1, and the Saved grid registers itself in GalleryState instead of
 * ui.MainActivity.
 */
package com.galrimex.jacket.men.photo.suit;

import android.os.Environment;

import com.galrimex.jacket.men.photo.suit.businesswhatsapp.activity.BusinessSaveImageshow_Activity;

import java.io.File;

import gallery.GalleryState;

/**
 * WhatsApp Business's statuses: StatusFragment over the Business folder, its viewer and its saved
 * state.
 */
public class BusinessStatusFragment extends StatusFragment {

    @Override
    public File statusDir() {
        // External storage root followed by WhatsApp Business/Media/.Statuses.
        return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp Business"
                + File.separator + "Media" + File.separator + ".Statuses");
    }

    @Override
    public Class<?> viewer() {
        return BusinessSaveImageshow_Activity.class;
    }

    @Override
    public int statusType() {
        // Sent as the viewer's "type" when the Status tab is open; the Saved tab sends 2 instead.
        return 1;
    }

    @Override
    public void registerSaved() {
        // The same list, adapter and views the fragment draws with, so the Business viewer's
        // changes show in this grid.
        GalleryState.mediaList = items;
        GalleryState.mediaAdapter = adapter;
        GalleryState.emptyView = emptyView;
        GalleryState.contentView = grid;
    }
}
