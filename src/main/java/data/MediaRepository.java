package data;

import java.util.ArrayList;

import model.MediaItem;

/**
 * The list a grid hands to the viewer it opens.
 */
public class MediaRepository {
    public static final ArrayList<MediaItem> items = new ArrayList<>();
}
