/*
 * Lists recent video statuses from a WhatsApp status folder on external storage in a two-column
 * grid, leaving out any whose name already exists in the saved folder. onCreateView scans
 * synchronously through getListFile into the shared list and hands that list to the adapter. A
 * swipe-to-refresh rescans on the main thread, then starts getRefresh. getRefresh rescans in the
 * background, flags entries found in the saved folder, and copies its result into the shared list
 * before notifying the adapter. The static fileDirectory is written and read by every getListFile
 * call, including the one running on the background thread.
 */
package com.galrimex.jacket.men.photo.suit;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrimex.jacket.men.photo.suit.utility.FragmentInterface;
import com.galrimex.jacket.men.photo.suit.utility.Utility;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class App_FragStatus extends BaseFragment implements FragmentInterface {

    /**
     * Bundle key for the scan mode; 5 is the only value for which getListFile adds entries, and
     * both newInstance and onCreateView use it.
     */
    public static String EXTRA_STATUS = "status_a";
    /**
     * Prefix compared against the guessed MIME type in isVideoFile.
     */
    public static final String BASE_TYPE_VIDEO = "video";
    private App_StatusAdapter adapterStatus;
    private RecyclerView recyclerViewStatus;
    private SwipeRefreshLayout swipeToRefresh;
    private int status;
    ArrayList<App_ModelStatus> list = new ArrayList<>();

    public App_FragStatus() {
    }

    public static App_FragStatus newInstance() {
        Bundle args = new Bundle();
        args.putInt(EXTRA_STATUS, 5);
        App_FragStatus fragment = new App_FragStatus();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.app_fragm_stat, container, false);
        // Falls back to 5 when the key is absent, but getArguments itself must be non-null, so the
        // fragment needs the arguments that newInstance sets.
        status = getArguments().getInt(EXTRA_STATUS, 5);
        recyclerViewStatus = v.findViewById(R.id.recyclerViewStatus);
        swipeToRefresh = v.findViewById(R.id.swipeToRefresh);
        // getListFile clears and refills this same list, so the adapter and later refreshes share
        // one ArrayList (a background refresh fills its own list and copies it in here).
        adapterStatus = new App_StatusAdapter(getContext(), getListFile(status,list),status);
        recyclerViewStatus.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerViewStatus.setAdapter(adapterStatus);
        swipeToRefresh.setOnRefreshListener(new refreshListener());
        v.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(Utility.getClickableBG(getActivity()));
        v.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new openWhatsApp());
        return v;
    }

    class openWhatsApp implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Utility.openWhatsApp(getActivity());
        }
    }

    /**
     * Rebuilds the grid from a synchronous scan so the swipe shows current files at once, then
     * starts getRefresh to rescan off the main thread and mark downloaded items; the spinner is
     * turned off here before that task runs, and onPostExecute turns it off again.
     */
    private void getFileList() {
        swipeToRefresh.setRefreshing(true);
        adapterStatus = new App_StatusAdapter(getContext(), getListFile(status,list),status);
        recyclerViewStatus.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerViewStatus.setAdapter(adapterStatus);
        adapterStatus.notifyDataSetChanged();
        swipeToRefresh.setRefreshing(false);
        new getRefresh().execute();
    }

    @Override
    public void fragmentBecameVisible() {
    }

    class refreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getFileList();
        }
    }


    static File fileDirectory;

    /**
     * Clears the given list and refills it, returning that same list; it returns null if resolving
     * the status folder throws, and the emptied list if the folder is missing. For status 5 it
     * takes files from the last 24 hours, drops those sharing a name with a saved-folder file,
     * sorts the rest newest first, and keeps only video files, each wrapped with file type 2.
     */
    public static ArrayList<App_ModelStatus> getListFile(int status,ArrayList<App_ModelStatus> list) {
        list.clear();
        switch (status) {
            case 5:
                try {
                    fileDirectory = getWhatsappStatusDir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                break;
        }
        ArrayList<File> filesListAll = new ArrayList<>();
        if (!fileDirectory.exists() || !fileDirectory.isDirectory()) {
            return list;
        } else {
            switch (status) {
                case 5:
                    File[] filesList = fileDirectory.listFiles(new RecentFileFilter(System.currentTimeMillis()));
                    // A folder that cannot be listed gives null, taken as empty.
                    ArrayList<File> filesListRecent = new ArrayList<>(Arrays.asList(filesList != null ? filesList : new File[0]));
                    File savedDir = App_FragStatus.getSavedDir();
                    File[] savedFiles = savedDir != null ? savedDir.listFiles() : null;
                    // Skip statuses that already exist in the saved folder, if it can be listed
                    ArrayList<File> commonListFiles = new ArrayList<>();
                    for (File file1 : filesListRecent) {
                        // The match is by name only, so a saved "x.mp4" hides a recent "x.mp4"
                        // whatever its content.
                        for (File savedFile : savedFiles != null ? savedFiles : new File[0]) {
                            if (file1.getName().equals(savedFile.getName())) {
                                commonListFiles.add(file1);
                            }
                        }
                    }
                    filesListRecent.removeAll(commonListFiles);
                    filesListAll.addAll(filesListRecent);
                    break;
            }
            // Sorting happens before the video filter, so the kept entries stay newest first; a
            // file with lastModified 2000 comes before one with 1000.
            Collections.sort(filesListAll, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file1 : filesListAll) {
                if (isVideoFile(file1.getAbsolutePath())) {
                    list.add(new App_ModelStatus(2, file1.getAbsolutePath(), file1.getName()));
                }
            }
            return list;
        }
    }

    /**
     * True when the MIME type guessed from the path's extension starts with "video". An unknown
     * extension gives null and is rejected, so only the name decides, never the file content.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith(BASE_TYPE_VIDEO);
    }

    // Accepts files modified within the last 24 hours
    static class RecentFileFilter implements FileFilter {
        /**
         * Fixed at construction, so every file in one listFiles call is measured against the same
         * instant.
         */
        private final long currentMillis;

        RecentFileFilter(long currentMillis) {
            this.currentMillis = currentMillis;
        }

        @Override
        public boolean accept(File file) {
            // The window is 86,400,000 ms, within int range. A file modified 25 hours earlier
            // differs by 90,000,000 ms and is rejected. A timestamp later than currentMillis gives
            // a negative difference and is accepted.
            return (currentMillis - file.lastModified()) <= (1000 * 60 * 60 * 24);
        }
    }

    /**
     * Returns the saved folder on external storage, creating it when it is missing; it is null
     * only when the folder did not exist and mkdirs failed. If the path exists as a plain file,
     * that File is still returned.
     */
    public static File getSavedDir() throws NullPointerException {
        File rootDir = new File(Environment.getExternalStorageDirectory() +
                File.separator + "Pictures" + File.separator + "Status Downloader" + File.separator);
        return (!rootDir.exists() && !rootDir.isDirectory() && !rootDir.mkdirs()) ? null : rootDir;
    }

    /**
     * Only builds the path; getListFile checks whether it exists and is a directory.
     */
    public static File getWhatsappStatusDir() {
        return new File(Environment.getExternalStorageDirectory() +
                File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }

    /**
     * doInBackground touches only freshList and the static scan state, while list, the adapter and
     * the spinner are changed in onPostExecute on the main thread.
     */
    class getRefresh extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread; the adapter's list takes it over in onPostExecute.
        ArrayList<App_ModelStatus> freshList = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                getListFile(status,freshList);
                if (App_FragStatus.this.status == 5) {
                    for (App_ModelStatus modelStatus : freshList) {
                        // Entries whose file name Utility.isFileExistInSavedDir reports are
                        // flagged, so the flag travels with each model to the adapter.
                        if (Utility.isFileExistInSavedDir(new File(modelStatus.filePath).getName())) {
                            modelStatus.isDownloaded = true;
                        }
                    }
                }
            } catch (Exception e) {
                // A failure is only logged; onPostExecute still replaces the shown list with
                // whatever freshList holds, possibly nothing.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void success) {
            super.onPostExecute(success);
            // Replacing the contents rather than the list object keeps the adapter, which was
            // given this same list, in step with notifyDataSetChanged.
            list.clear();
            list.addAll(freshList);
            adapterStatus.notifyDataSetChanged();
            swipeToRefresh.setRefreshing(false);
        }
    }
}
