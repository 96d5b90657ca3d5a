/*
 * Lets the user pick files and lock them. When mediaType is 0 the files come from
 * FileLists.getFavoriteFiles, and for any other value from getRecentFiles. Each file becomes a
 * DownloadTask, either the record DownloadManager holds under the same name and folder or a new
 * one, and PrivateFileAdapter shows the records list it shares with this activity. The select item
 * toggles every selection. The done item collects the selected records, asks for confirmation,
 * then locks them on a background thread. That thread reports through the handler, which dismisses
 * the progress dialog and finishes the activity. The screen only stays open while
 * CallbackHolder.callback is set.
 */
package com.bridania.pincode.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.pin.ui.PrivateFileAdapter;

import app.ads.util.AdHelper;

import app.ui.CallbackHolder;
import app.ui.CommonUtils;
import app.ui.CompletionCallback;
import app.ui.FileItem;
import app.ui.FileLists;
import app.ui.UserSettings;

import analytics.DownloadTask;

import app.media.DownloadManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.defaults.LocaleSettings;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SelectVideoActivity extends AppCompatActivity {
    /**
     * Message codes sent from LockFilesThread to LockResultHandler.
     */
    private static final int MSG_SUC_LOCK = 1;
    private static final int MSG_FAIL_LOCK = 2;
    public PrivateFileAdapter adapter;
    public Toolbar toolbar;
    public int mediaType = 0;
    /**
     * Filled from records only when the done item is tapped; the lock thread iterates this list.
     */
    public ArrayList<DownloadTask> selectedRecords = new ArrayList<DownloadTask>();
    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch the UI.
     */
    public Handler handler = new LockResultHandler();
    /**
     * Backing list shared with the adapter; selection lives in each record's selected flag, not in
     * a separate set.
     */
    public ArrayList<DownloadTask> records = new ArrayList<DownloadTask>();

    /**
     * Recounts the selected flags on each call. For example, 3 of 5 selected gives the selected
     * string formatted with "3", upper-cased.
     */
    public void updateTitle() {
        int count = 0;
        for (DownloadTask record : records) {
            if (record.selected) {
                ++count;
            }
        }
        toolbar.setTitle(getString(R.string.selected, "" + count).toUpperCase());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On API 23 and later, the window flags and status bar color are reset before the layout
        // is set.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().clearFlags(67108864);
            getWindow().addFlags(Integer.MIN_VALUE);
            int color = ContextCompat.getColor(this, R.color.primary_color);
            getWindow().setStatusBarColor(color);
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
        int string = UserSettings.getInstance(this).language;
        LocaleSettings.setLanguage(this, string);
        setContentView(R.layout.activity_select_video);
        // Without a held callback, the activity finishes before reading the intent or building the
        // list.
        if (CallbackHolder.callback == null) {
            finish();
            return;
        }
        this.mediaType = getIntent().getIntExtra("mediaType", 0);
        if (this.mediaType == 0) {
            // the held callback must be the private content one
            Objects.requireNonNull((PrivateContentActivity.LockCallback) CallbackHolder.callback);
            ArrayList<File> fileObjects = new ArrayList<>();
            List<FileItem> fileItemList = FileLists.getFavoriteFiles();
            if (fileItemList != null) {
                for (int i = 0; i < fileItemList.size(); ++i) {
                    fileObjects.add((File) ((FileItem) fileItemList.get(i)).file);
                }
            }
            for (int i = 0; i < fileObjects.size(); ++i) {
                // A record found by file name is reused only if its folder equals the file's
                // parent. Otherwise a new type 2 record is built. For example, a.mp4 in /x matched
                // to a stored a.mp4 in /y gets a fresh record.
                DownloadTask record = DownloadManager.getInstance().findRecord(this, ((File) fileObjects.get(i)).getName());
                if (record == null || !record.folderPath.equals(((File) fileObjects.get(i)).getParent())) {
                    record = new DownloadTask();
                    record.fileName = ((File) fileObjects.get(i)).getName();
                    record.folderPath = ((File) fileObjects.get(i)).getParent();
                    record.type = 2;
                    record.mode = "NORMAL";
                    record.timestamp = System.currentTimeMillis();
                }
                records.add(record);
            }
        } else {
            Objects.requireNonNull((PrivateContentActivity.LockCallback) CallbackHolder.callback);
            ArrayList<File> fileObjects = new ArrayList<>();
            List<FileItem> fileItemList = FileLists.getRecentFiles();
            if (fileItemList != null) {
                for (int i = 0; i < fileItemList.size(); ++i) {
                    fileObjects.add((File) ((FileItem) fileItemList.get(i)).file);
                }
            }
            for (int i = 0; i < fileObjects.size(); ++i) {
                DownloadTask record = DownloadManager.getInstance().findRecord(this, ((File) fileObjects.get(i)).getName());
                if (record == null || !record.folderPath.equals(((File) fileObjects.get(i)).getParent())) {
                    record = new DownloadTask();
                    record.fileName = ((File) fileObjects.get(i)).getName();
                    record.folderPath = ((File) fileObjects.get(i)).getParent();
                    // Differs from the mediaType 0 branch only in the list source and in new
                    // records taking type 3 instead of 2.
                    record.type = 3;
                    record.mode = "NORMAL";
                    record.timestamp = System.currentTimeMillis();
                }
                records.add(record);
            }
        }
        ListView listView = findViewById(R.id.list_view);
        Glide.with(this).load(R.mipmap.no_history_private)
                .into((ImageView) findViewById(R.id.tv_empty));
        // The empty layout replaces the list whenever records is empty, for example when the
        // source list was null.
        listView.setEmptyView(findViewById(R.id.empty_layout));
        this.adapter = new PrivateFileAdapter(this, records);
        listView.setAdapter(this.adapter);
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setTitle(getString(R.string.selected, "0").toUpperCase());
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 are the values onOptionsItemSelected branches on.
        MenuItem menuItem = menu.add(0, 1, 0, this.getString(R.string.select).toLowerCase());
        menuItem.setIcon(R.drawable.ic_select_all_black_24dp_private);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem = menu.add(0, 2, 0, this.getString(R.string.done).toLowerCase());
        menuItem.setIcon(R.drawable.ic_locked_folder);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == 1) {
            int total = 0;
            int selected = 0;
            for (DownloadTask record : records) {
                ++total;
                if (!record.selected) continue;
                ++selected;
            }
            // Select works as a toggle: when every record is selected it clears them all,
            // otherwise it selects them all. With an empty list, total and selected are both 0, so
            // the clear branch runs and changes nothing.
            if (total == selected) {
                for (DownloadTask record : records) {
                    record.selected = false;
                }
            } else {
                for (DownloadTask record : records) {
                    record.selected = true;
                }
            }
            this.adapter.notifyDataSetChanged();
            updateTitle();
        } else if (itemId == 2) {
            if (selectedRecords == null) {
                selectedRecords = new ArrayList();
            }
            // Rebuilt on each tap so it matches the current selection, not an earlier one.
            selectedRecords.clear();
            for (DownloadTask record : records) {
                if (!record.selected) continue;
                selectedRecords.add(record);
            }
            // With nothing selected, a toast appears instead of the dialog. The dialog title uses
            // the image text when mediaType is 1 and the video text otherwise.
            if (selectedRecords.size() > 0) {
                String string = getString(R.string.lock_video_title_new);
                if (mediaType == 1) {
                    string = getString(R.string.lock_image_title);
                }
                // Confirming runs LockConfirmListener.onComplete, which shows progress and starts
                // the lock thread.
                AdHelper.showConfirmDialog(this, string, this.getString(R.string.lock_desc), this.getString(R.string.lock), new LockConfirmListener());
            } else {
                CommonUtils.showToast(this, getString(R.string.please_select_one), 0);
            }
        } else if (itemId == android.R.id.home) {
            finish();
        }
        return true;
    }

    @SuppressLint(value = {"HandlerLeak"})
    public class LockResultHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // MSG_SUC_LOCK and MSG_FAIL_LOCK are handled; other messages are ignored.
            if (message.what == MSG_SUC_LOCK) {
                // Success shows a toast, dismisses the progress dialog opened in onComplete, and
                // finishes; failure only dismisses and finishes.
                String string = SelectVideoActivity.this.getString(R.string.lock_success) + " " + SelectVideoActivity.this.getString(R.string.lock_video_success_desc);
                CommonUtils.showToast(SelectVideoActivity.this, string, 0);
                CommonUtils.dismissProgressDialog(SelectVideoActivity.this);
                SelectVideoActivity.this.finish();
            } else if (message.what == MSG_FAIL_LOCK) {
                CommonUtils.dismissProgressDialog(SelectVideoActivity.this);
                SelectVideoActivity.this.finish();
            }
        }
    }

    public class LockConfirmListener implements CompletionCallback {

        public void onComplete() {
            // The progress dialog shown here stays up until the handler receives the thread's
            // message.
            CommonUtils.showProgressMessage(SelectVideoActivity.this, SelectVideoActivity.this.getString(R.string.lock).toLowerCase() + "...", false);
            (new LockFilesThread("select video activity lock file")).start();
        }

        public class LockFilesThread extends Thread {
            public LockFilesThread(String name) {
                super(name);
            }

            public void run() {
                boolean locked = false;
                try {
                    // An exception stops the remaining files, but the finally block still sends
                    // a message, the failure one without the success toast. The progress dialog
                    // is therefore dismissed and the screen finishes either way.
                    for(DownloadTask record : selectedRecords){
                        // Files are locked one at a time in list order; locked turns true only if
                        // every call returns without throwing.
                        AdHelper.lockMediaFile(SelectVideoActivity.this, record, false);
                    }
                    locked = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if(handler != null){
                        handler.sendEmptyMessage(locked ? MSG_SUC_LOCK : MSG_FAIL_LOCK);
                    }
                }
            }
        }
    }
}
