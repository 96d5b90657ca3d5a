/*
 * Stores bookmarks in a one-table SQLite database and exposes each read or write as an observable
 * task. The synchronized methods query, folders and insert do the work. They share the instance
 * lock with the update and delete tasks, so writes never overlap. Folders have no table of their
 * own. A folder is the distinct non-empty value of the folder column. Renaming a folder rewrites
 * that column, and deleting a folder moves its bookmarks to the top level.
 */
package app.ui;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.reactive.ActionObservable;
import app.reactive.CompleteSubscriber;
import app.reactive.ItemSubscriber;
import app.reactive.OnSubscribeAction;
import app.reactive.SingleAction;
import app.reactive.SingleObservable;

/**
 * The bookmark store (table "bookmark": url, title, folder, position). Every query runs when its
 * observable is subscribed.
 */
public class AppGraph extends SQLiteOpenHelper {

    public AppGraph(Application application) {
        // The database is named "bookmarkManager" and its schema version is 1.
        super(application, "bookmarkManager", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmark (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT, folder TEXT, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored bookmark and creates an empty table.
        db.execSQL("DROP TABLE IF EXISTS bookmark");
        onCreate(db);
    }

    /**
     * A null where returns every row. Rows come back by position, and by insertion id when
     * positions tie.
     */
    public synchronized List<HistoryItem> query(String where, String[] args) {
        List<HistoryItem> items = new ArrayList<>();
        // A read, made through getWritableDatabase.
        Cursor c = getWritableDatabase().query("bookmark", new String[]{"url", "title", "folder", "position"}, where, args, null, null, "position ASC, id ASC");
        try {
            while (c.moveToNext()) {
                HistoryItem item = new HistoryItem(c.getString(0), c.getString(1));
                item.setFolder(c.getString(2));
                item.order = c.getInt(3);
                item.isDefaultIcon = true;
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    public synchronized List<HistoryItem> folders() {
        List<HistoryItem> items = new ArrayList<>();
        // Distinct folder names in alphabetical order. Rows with a null or empty folder are left
        // out.
        Cursor c = getWritableDatabase().query(true, "bookmark", new String[]{"folder"}, "folder IS NOT NULL AND folder != ''", null, null, null, "folder ASC", null);
        try {
            while (c.moveToNext()) {
                HistoryItem item = new HistoryItem("folder://" + c.getString(0), c.getString(0));
                item.setFolder(c.getString(0));
                item.folder = true;
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    public synchronized void insert(HistoryItem item) {
        // An empty URL is not stored.
        if (item.url.isEmpty()) {
            return;
        }
        // A URL that is already stored makes the whole insert a no-op. The existing row keeps its
        // title, folder and position.
        Cursor c = getWritableDatabase().query("bookmark", new String[]{"id"}, "url = ?", new String[]{item.url}, null, null, null, "1");
        try {
            if (c.getCount() > 0) {
                return;
            }
        } finally {
            c.close();
        }
        ContentValues cv = new ContentValues();
        cv.put("url", item.url);
        cv.put("title", item.title);
        cv.put("folder", item.folderName);
        cv.put("position", item.order);
        getWritableDatabase().insert("bookmark", null, cv);
    }

    /**
     * Counts every row, top-level and filed, without taking the instance lock.
     */
    public long getBookmarkCount() {
        return DatabaseUtils.queryNumEntries(getWritableDatabase(), "bookmark");
    }

    /** All bookmarks, whatever their folder. */
    public SingleObservable<List<HistoryItem>> queryAllBookmarks() {
        return new SingleObservable<>(new QueryTask(null, null));
    }

    /** The bookmarks filed in this folder (null or "" = top level). */
    public SingleObservable<List<HistoryItem>> queryBookmarks(String folder) {
        // IFNULL turns a NULL folder into an empty string. So queryBookmarks(null) binds "" and
        // matches rows whose folder is either NULL or empty.
        return new SingleObservable<>(new QueryTask("IFNULL(folder, '') = ?", new String[]{folder == null ? "" : folder}));
    }

    /** One item per bookmark folder. */
    public SingleObservable<List<HistoryItem>> queryFolders() {
        return new SingleObservable<>(new FoldersTask());
    }

    /** The bookmarks the address bar suggests from. */
    public SingleObservable<List<HistoryItem>> getSearchObservable() {
        // Suggestions draw on every bookmark, not just the top level.
        return queryAllBookmarks();
    }

    public ActionObservable insertBookmarks(List<HistoryItem> items) {
        // The list is copied now, so later changes by the caller do not alter what gets inserted.
        return new ActionObservable(new InsertTask(new ArrayList<>(items)));
    }

    public ActionObservable updateBookmark(HistoryItem oldItem, HistoryItem newItem) {
        return new ActionObservable(new UpdateTask(oldItem, newItem));
    }

    public SingleObservable<Boolean> deleteBookmark(HistoryItem item) {
        return new SingleObservable<>(new DeleteTask(item));
    }

    public class QueryTask implements SingleAction<List<HistoryItem>> {
        public final String where;
        public final String[] args;

        public QueryTask(String where, String[] args) {
            this.where = where;
            this.args = args;
        }

        @Override
        public void call(ItemSubscriber<List<HistoryItem>> subscriber) {
            // The query runs on the subscribing thread. onSuccess is delivered before onComplete.
            subscriber.onSuccess(query(where, args));
            subscriber.onComplete();
        }
    }

    public class FoldersTask implements SingleAction<List<HistoryItem>> {
        @Override
        public void call(ItemSubscriber<List<HistoryItem>> subscriber) {
            subscriber.onSuccess(folders());
            subscriber.onComplete();
        }
    }

    public class InsertTask implements OnSubscribeAction {
        public final List<HistoryItem> items;

        public InsertTask(List<HistoryItem> items) {
            this.items = items;
        }

        @Override
        public void call(CompleteSubscriber subscriber) {
            // Each item takes the lock on its own. Duplicates and empty URLs are skipped one by
            // one.
            for (HistoryItem item : items) {
                insert(item);
            }
            subscriber.onComplete();
        }
    }

    public class UpdateTask implements OnSubscribeAction {
        public final HistoryItem oldItem;
        public final HistoryItem newItem;

        public UpdateTask(HistoryItem oldItem, HistoryItem newItem) {
            this.oldItem = oldItem;
            this.newItem = newItem;
        }

        @Override
        public void call(CompleteSubscriber subscriber) {
            // The same lock as query and insert, so a read never sees a half-applied update.
            synchronized (AppGraph.this) {
                ContentValues cv = new ContentValues();
                if (oldItem.folder) {
                    // renaming a folder moves its bookmarks along
                    cv.put("folder", newItem.title);
                    // The new folder name is the new item's title. Every row filed under the old
                    // name moves.
                    getWritableDatabase().update("bookmark", cv, "folder = ?", new String[]{oldItem.folderName});
                } else {
                    cv.put("title", newItem.title);
                    cv.put("url", newItem.url);
                    // Matched by URL, so every row with the old URL gets the new title and URL.
                    getWritableDatabase().update("bookmark", cv, "url = ?", new String[]{oldItem.url});
                }
            }
            subscriber.onComplete();
        }
    }

    public class DeleteTask implements SingleAction<Boolean> {
        public final HistoryItem item;

        public DeleteTask(HistoryItem item) {
            this.item = item;
        }

        @Override
        public void call(ItemSubscriber<Boolean> subscriber) {
            int rows;
            synchronized (AppGraph.this) {
                if (item.folder) {
                    // a deleted folder's bookmarks go back to the top level
                    ContentValues cv = new ContentValues();
                    cv.put("folder", "");
                    // The row count is the number of bookmarks that moved, so an empty folder
                    // reports false.
                    rows = getWritableDatabase().update("bookmark", cv, "folder = ?", new String[]{item.folderName});
                } else {
                    rows = getWritableDatabase().delete("bookmark", "url = ?", new String[]{item.url});
                }
            }
            // True when at least one row was deleted or moved.
            subscriber.onSuccess(rows > 0);
            subscriber.onComplete();
        }
    }
}
