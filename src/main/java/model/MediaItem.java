package model;

import android.net.Uri;

import java.io.File;

/**
 * One status or saved file as the lists and viewers show it: its name, path and file uri.
 */
public class MediaItem {
    private final File file;

    public MediaItem(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public Uri getUri() {
        return Uri.fromFile(file);
    }
}
