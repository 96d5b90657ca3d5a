package app.media;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.ui.HistoryItem;

/**
 * The browser history database: table "history" (url, title, time) that HistoryStore reads and
 * writes.
 */
public class ApplicationHelper extends SQLiteOpenHelper {

    public ApplicationHelper(Application application) {
        super(application, "historyManager", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS history");
        onCreate(db);
    }

    /** The open database (opened again after a close). */
    public synchronized SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** Every history entry, the latest visit first. */
    public synchronized List<HistoryItem> getHistory() {
        List<HistoryItem> items = new ArrayList<>();
        Cursor cursor = getDatabase().query("history", new String[]{"url", "title"}, null, null, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                items.add(new HistoryItem(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
