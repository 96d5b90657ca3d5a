/*
 * A lazily created singleton opens one SQLite database through DbHelper, on the application
 * context, and every read and write goes through db(context). toValues and fromCursor map between
 * a DownloadTask and a row column by column, with sync called on the task around each mapping. All
 * reads go through query, which sorts newest first by created_time and then id, so first returns
 * the newest matching record. Many public methods are plain aliases that delegate to one real
 * insert, update, delete or lookup.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import analytics.DownloadTask;
import downloader.videodownloader.privatebrowser.app.PrivateApp;

/**
 * The persisted download records (table "downloads"). A record whose extension is set is a file
 * locked in the private folder; the other records are the downloads list.
 */
public class DownloadManager {
    public static DownloadManager instance;
    public DbHelper helper;

    /**
     * Creates the instance on first call; the check is repeated inside the lock so two threads
     * arriving together do not both create one.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public static class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            // Database file downloads.db at schema version 1.
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE downloads (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, source_url TEXT,"
                    + " file_name TEXT, extension TEXT, directory TEXT, type INTEGER, status INTEGER, mode TEXT,"
                    + " display_name TEXT, custom_name TEXT, thumb_url TEXT, size INTEGER, duration INTEGER,"
                    + " created_time INTEGER, viewed INTEGER, opened INTEGER, mime_type TEXT, author TEXT,"
                    + " width INTEGER, height INTEGER, quality INTEGER, linked_id INTEGER, extra TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The helper is built once from the first call's application context, or from
     * PrivateApp.instance when the context is null; later contexts are ignored. remove relies on
     * this by passing null.
     */
    public synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            Context app = context != null ? context.getApplicationContext() : PrivateApp.instance;
            helper = new DbHelper(app != null ? app : context);
        }
        return helper.getWritableDatabase();
    }

    /**
     * toValues never puts id, so an insert gets a fresh id from AUTOINCREMENT and an update never
     * changes the id.
     */
    public static ContentValues toValues(DownloadTask t) {
        t.sync();
        ContentValues cv = new ContentValues();
        cv.put("url", t.url);
        cv.put("source_url", t.sourceUrl);
        cv.put("file_name", t.fileName);
        cv.put("extension", t.extension);
        cv.put("directory", t.directory);
        cv.put("type", t.type);
        cv.put("status", t.status);
        cv.put("mode", t.mode);
        cv.put("display_name", t.displayName);
        cv.put("custom_name", t.customName);
        cv.put("thumb_url", t.thumbUrl);
        cv.put("size", t.size);
        cv.put("duration", t.duration);
        cv.put("created_time", t.timestamp);
        cv.put("viewed", t.viewed ? 1 : 0);
        cv.put("opened", t.opened ? 1 : 0);
        cv.put("mime_type", t.mimeType);
        cv.put("author", t.author);
        cv.put("width", t.width);
        cv.put("height", t.height);
        cv.put("quality", t.quality);
        cv.put("linked_id", t.linkedId);
        cv.put("extra", t.extra);
        return cv;
    }

    /**
     * query asks for all columns, so every name looked up here is present; getColumnIndexOrThrow
     * throws if one is missing.
     */
    public static DownloadTask fromCursor(Cursor c) {
        DownloadTask t = new DownloadTask();
        t.id = c.getLong(c.getColumnIndexOrThrow("id"));
        t.url = c.getString(c.getColumnIndexOrThrow("url"));
        t.sourceUrl = c.getString(c.getColumnIndexOrThrow("source_url"));
        t.fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
        t.extension = c.getString(c.getColumnIndexOrThrow("extension"));
        t.directory = c.getString(c.getColumnIndexOrThrow("directory"));
        t.type = c.getInt(c.getColumnIndexOrThrow("type"));
        t.status = c.getInt(c.getColumnIndexOrThrow("status"));
        t.mode = c.getString(c.getColumnIndexOrThrow("mode"));
        t.displayName = c.getString(c.getColumnIndexOrThrow("display_name"));
        t.customName = c.getString(c.getColumnIndexOrThrow("custom_name"));
        t.thumbUrl = c.getString(c.getColumnIndexOrThrow("thumb_url"));
        t.size = c.getLong(c.getColumnIndexOrThrow("size"));
        t.duration = c.getLong(c.getColumnIndexOrThrow("duration"));
        t.timestamp = c.getLong(c.getColumnIndexOrThrow("created_time"));
        t.viewed = c.getInt(c.getColumnIndexOrThrow("viewed")) != 0;
        t.opened = c.getInt(c.getColumnIndexOrThrow("opened")) != 0;
        t.mimeType = c.getString(c.getColumnIndexOrThrow("mime_type"));
        t.author = c.getString(c.getColumnIndexOrThrow("author"));
        t.width = c.getInt(c.getColumnIndexOrThrow("width"));
        t.height = c.getInt(c.getColumnIndexOrThrow("height"));
        t.quality = c.getInt(c.getColumnIndexOrThrow("quality"));
        t.linkedId = c.getLong(c.getColumnIndexOrThrow("linked_id"));
        t.extra = c.getString(c.getColumnIndexOrThrow("extra"));
        t.sync();
        return t;
    }

    public synchronized ArrayList<DownloadTask> query(Context context, String where, String[] args, String limit) {
        ArrayList<DownloadTask> list = new ArrayList<>();
        // Newest created_time first, with the higher id first among records created at the same
        // time.
        Cursor c = db(context).query("downloads", null, where, args, null, null, "created_time DESC, id DESC", limit);
        try {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public DownloadTask first(Context context, String where, String... args) {
        // A limit of "1" combined with the ordering above gives the newest matching record, or
        // null when none match.
        ArrayList<DownloadTask> list = query(context, where, args, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    // ---- writes ----

    public synchronized long insertTask(Context context, DownloadTask task) {
        // The creation time is set to now only when timestamp, createdTime and date are all zero,
        // so a record that already has any of these keeps it.
        if (task.timestamp == 0 && task.createdTime == 0 && task.date == 0) {
            task.timestamp = System.currentTimeMillis();
        }
        long id = db(context).insert("downloads", null, toValues(task));
        // The new row id is written back onto the task. A failed insert returns -1.
        task.id = id;
        task.sync();
        return id;
    }

    /** Inserts a new record, or saves the record when it is stored already. */
    public synchronized void addTask(Context context, DownloadTask task) {
        task.sync();
        // An unstored task (id 0 or less) is inserted. A stored id whose row is gone (the update
        // matched 0 rows) is also inserted, and the task is given a new id.
        if (task.id <= 0 || db(context).update("downloads", toValues(task), "id = ?", new String[]{String.valueOf(task.id)}) == 0) {
            insertTask(context, task);
        }
    }

    public synchronized void updateTask(Context context, DownloadTask task) {
        task.sync();
        // Matches by id only; when no row has that id, nothing is written.
        db(context).update("downloads", toValues(task), "id = ?", new String[]{String.valueOf(task.id)});
    }

    public void update(Context context, DownloadTask task) {
        updateTask(context, task);
    }

    public void updateItem(Context context, DownloadTask task) {
        updateTask(context, task);
    }

    public void updateOpened(Context context, DownloadTask task) {
        ContentValues cv = new ContentValues();
        // Writes only the opened column and leaves every other stored column as it was.
        cv.put("opened", task.opened ? 1 : 0);
        task.sync();
        db(context).update("downloads", cv, "id = ?", new String[]{String.valueOf(task.id)});
    }

    /** Renames the record to its pendingName. */
    public void updateFileName(Context context, DownloadTask task) {
        // Without a pending name there is nothing to rename. Otherwise the name is moved into
        // fileName and cleared, and the whole record is saved.
        if (TextUtils.isEmpty(task.pendingName)) {
            return;
        }
        task.fileName = task.pendingName;
        task.pendingName = null;
        updateTask(context, task);
    }

    public synchronized void updateStatus(Context context, String fileName, int status) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        // Matches by file name, so every record with that name gets the new status.
        db(context).update("downloads", cv, "file_name = ?", new String[]{fileName});
    }

    /** Puts a record (whose status was just reset) back into the store. */
    public void enqueue(Context context, DownloadTask task) {
        addTask(context, task);
    }

    // ---- deletes ----

    public synchronized void deleteTask(Context context, long id) {
        // Deleting an id that is not stored removes nothing.
        db(context).delete("downloads", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteRecord(Context context, long id) {
        deleteTask(context, id);
    }

    public void deleteById(Context context, long id) {
        deleteTask(context, id);
    }

    public void removeItem(Context context, long id) {
        deleteTask(context, id);
    }

    public void removeTask(Context context, long id) {
        deleteTask(context, id);
    }

    public void removeTask(Context context, DownloadTask task) {
        task.sync();
        // A task that was never stored (id 0 or less) has no row to delete.
        if (task.id > 0) {
            deleteTask(context, task.id);
        }
    }

    /** Drops the records of the file at this path (the file was deleted). */
    public synchronized void remove(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // The path is split into folder and name: /sdcard/Download/a.mp4 matches directory
        // /sdcard/Download and file_name a.mp4. Both must equal the stored values exactly.
        db(null).delete("downloads", "directory = ? AND file_name = ?", new String[]{file.getParent(), file.getName()});
    }

    // ---- reads ----

    public ArrayList<DownloadTask> getAllTasks(Context context) {
        // A null or empty extension marks a downloads-list record, and the count below uses the
        // same test.
        return query(context, "extension IS NULL OR extension = ''", null, null);
    }

    public synchronized int countTasks(Context context) {
        Cursor c = db(context).rawQuery("SELECT COUNT(*) FROM downloads WHERE extension IS NULL OR extension = ''", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** One page of the locked videos, newest first. */
    public ArrayList<DownloadTask> queryMedia(Context context, int pageSize, int page) {
        // The limit is "offset,count": pageSize 20 and page 2 give "40,20", which skips 40 records
        // and returns the next 20. Pages start at 0.
        return query(context, "extension IS NOT NULL AND extension != '' AND type IN (1, 2)", null, page * pageSize + "," + pageSize);
    }

    /** One page of the locked images, newest first. */
    public ArrayList<DownloadTask> loadFiles(Context context, int pageSize, int page) {
        return query(context, "extension IS NOT NULL AND extension != '' AND type IN (0, 3)", null, page * pageSize + "," + pageSize);
    }

    public DownloadTask findByFileName(Context context, String fileName) {
        // When several records share the file name, the newest one is returned.
        return first(context, "file_name = ?", fileName);
    }

    public DownloadTask findRecord(Context context, String fileName) {
        return findByFileName(context, fileName);
    }

    public DownloadTask findTask(Context context, String fileName) {
        return findByFileName(context, fileName);
    }

    public DownloadTask findDownloadTask(Context context, String fileName) {
        return findByFileName(context, fileName);
    }

    public boolean hasFile(Context context, String fileName) {
        return findByFileName(context, fileName) != null;
    }

    public boolean isFilenameTaken(Context context, String fileName) {
        return hasFile(context, fileName);
    }

    public boolean fileExists(Context context, String fileName) {
        return hasFile(context, fileName);
    }

    public boolean hasFileName(Context context, String fileName) {
        return hasFile(context, fileName);
    }

    public boolean containsFile(Context context, String fileName) {
        return hasFile(context, fileName);
    }

    /** The record downloaded from this file URL. */
    public DownloadTask findByUrl(Context context, String url) {
        // A null url returns null without querying.
        return url == null ? null : first(context, "source_url = ?", url);
    }

    public DownloadTask getTask(Context context, String url) {
        return findByUrl(context, url);
    }

    public DownloadTask findByLinkedId(Context context, long linkedId) {
        // linkedId holds another record's id; 0 or less means no link.
        return linkedId <= 0 ? null : first(context, "id = ?", String.valueOf(linkedId));
    }
}
