/*
 * Serves the "media" content authority from an in-memory table per collection path: add and index
 * build a row the way a media scan would and insert it through the app's content resolver, and
 * query returns those rows with the requested columns. install must run before index, since the
 * resolver reaches this provider only once it is registered.
 */
package downloader.videodownloader.privatebrowser;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media index ("media" authority) as the platform keeps it: the rows the media
 * scanner inserts for each collection URI, returned to queries with the asked-for columns.
 */
public class DeviceMedia extends ContentProvider {
    /**
     * Keyed by the URI's path, so each collection URI has its own list, kept in insertion order.
     */
    final Map<String, List<ContentValues>> rows = new HashMap<>();

    /** Registers the index for this test. */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
    }

    /** Writes a file and indexes it, as the media scanner does for a new file on the device. */
    public static File add(Uri collection, File file, String mimeType) throws Exception {
        // Creates missing folders first, so writing under a new directory does not fail.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes, so the indexed SIZE is 2048 for each added file.
            out.write(new byte[2048]);
        }
        return index(collection, file, mimeType);
    }

    /** Indexes a file that is there, as the media scanner does for a path handed to it. */
    public static File index(Uri collection, File file, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // Dates are stored in seconds: a file modified at 12_345 ms gets 12.
        values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        // duration, width and height are the same fixed values for every row, whatever the file
        // holds.
        values.put("duration", 5000L);
        values.put(MediaStore.MediaColumns.WIDTH, 640);
        values.put(MediaStore.MediaColumns.HEIGHT, 360);
        // Going through the resolver rather than into rows routes the row to whichever provider
        // serves the collection's authority.
        RuntimeEnvironment.getApplication().getContentResolver().insert(collection, values);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // An unknown path gives an empty cursor rather than null.
        List<ContentValues> table = rows.containsKey(uri.getPath()) ? rows.get(uri.getPath()) : new ArrayList<>();
        // A null projection yields only the _ID and DATA columns.
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues values : table) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A requested column the row lacks comes back as null.
                row[i] = values.get(columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = rows.get(uri.getPath());
        if (table == null) {
            table = new ArrayList<>();
            rows.put(uri.getPath(), table);
        }
        // The copy keeps later changes to the caller's values out of the stored row.
        ContentValues row = new ContentValues(values);
        // IDs start at 1 per collection: the third row inserted under a path gets _ID 3, and the
        // returned URI ends in /3, because table.size() is 3 after the add.
        row.put(MediaStore.MediaColumns._ID, table.size() + 1);
        table.add(row);
        return ContentUris.withAppendedId(uri, table.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
