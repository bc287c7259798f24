package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Stand-in for Android's MediaStore provider (authority "media"), which Robolectric lacks on SDK
 * 35; installed by the tests and the start, not by the app. Each row of the images or video table
 * names a file under external storage: insert makes the file (relative_path/_display_name, or the
 * given _data), openFile opens it, query answers _id and _data (by row uri, or a table with
 * "_data = ?"), delete removes the file. MediaStore.createDeleteRequest reaches call(), which
 * returns a PendingIntent for the system's confirmation; confirmDelete plays the user's "Allow".
 * Scanner, a Robolectric shadow, answers MediaScannerConnection.scanFile with each file's row uri.
 */
public class MediaStoreStandIn extends ContentProvider {
    private final Map<Long, String[]> rows = new LinkedHashMap<>(); // id -> {table, path}
    private long lastId;
    private int requests;

    /**
     * Registers the provider and puts the public folders (Pictures...) under external storage, as on
     * a device. FileProvider keeps its roots for the whole process, while each test has new external
     * storage, so they are forgotten here and read again.
     */
    public static MediaStoreStandIn install() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** The user allows the delete request that activity sent last: its files go, activity gets RESULT_OK. */
    public static void confirmDelete(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        PendingIntent pending = ((RoboIntentSender) request.intentSender).getPendingIntent();
        ClipData uris = shadowOf(pending).getSavedIntent().getClipData();
        for (int i = 0; i < uris.getItemCount(); i++) {
            activity.getContentResolver().delete(uris.getItemAt(i).getUri(), null, null);
        }
        shadowOf(activity).internalCallDispatchActivityResult(null, request.requestCode, Activity.RESULT_OK, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            File file = new File(new File(Environment.getExternalStorageDirectory(),
                    values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
            path = file.getPath();
        }
        rows.put(++lastId, new String[]{uri.getPathSegments().get(1), path});
        return ContentUris.withAppendedId(tableUri(uri), lastId);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map.Entry<Long, String[]> row : rows.entrySet()) {
            if (matches(uri, row) && (selection == null || row.getValue()[1].equals(args[0]))) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = columns[i].equals(MediaStore.MediaColumns._ID) ? row.getKey()
                            : columns[i].equals(MediaStore.MediaColumns.DATA) ? row.getValue()[1] : null;
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        String[] row = rows.get(ContentUris.parseId(uri));
        if (row == null || !matches(uri, Map.entry(ContentUris.parseId(uri), row))) {
            return 0;
        }
        rows.remove(ContentUris.parseId(uri));
        new File(row[1]).delete();
        return 1;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String[] row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(row[1]), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) {
            return null;
        }
        Intent confirmation = new Intent("host.MediaStoreStandIn.DELETE_REQUEST");
        confirmation.setClipData(extras.getParcelable("clip_data"));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), ++requests, confirmation, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    /** content://media/external/images/media for a table or row uri of the images table. */
    private static Uri tableUri(Uri uri) {
        return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).appendPath(uri.getPathSegments().get(0))
                .appendPath(uri.getPathSegments().get(1)).appendPath("media").build();
    }

    /** A row belongs to a table uri of its table, or is the row uri itself. */
    private static boolean matches(Uri uri, Map.Entry<Long, String[]> row) {
        return uri.getPathSegments().get(1).equals(row.getValue()[0])
                && (uri.getPathSegments().size() < 4 || ContentUris.parseId(uri) == row.getKey());
    }

    /** MediaScannerConnection as the system's scanner: each path gets its row (made if missing), reported back. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            ContentResolver resolver = context.getContentResolver();
            for (String path : paths) {
                String type = URLConnection.guessContentTypeFromName(path);
                Uri table = type != null && type.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Uri uri;
                try (Cursor cursor = resolver.query(table, new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null)) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, path);
                    uri = cursor.moveToFirst() ? ContentUris.withAppendedId(table, cursor.getLong(0)) : resolver.insert(table, values);
                }
                if (callback != null) {
                    callback.onScanCompleted(path, uri);
                }
            }
        }
    }
}
