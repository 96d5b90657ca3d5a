/*
 * Shows the saved bookmarks in a list and lets the user open, edit, share, copy or delete each one
 * from a popup menu. Every load runs a chained query: bookmarks are fetched first, then folders
 * are fetched and added to the end of the same list before the adapter is refilled. Each
 * repository call does its work on the IO scheduler and delivers its result on the main scheduler,
 * so adapter changes happen on the UI thread. The two load handles and the adapter's pending loads
 * are cancelled in onDestroy. Edits and deletes post a RetryHolder event on the default EventBus
 * after they succeed.
 */
package downloader.videodownloader.privatebrowser.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;


import com.bumptech.glide.Glide;

import app.reactive.CompletableSubscriber;
import app.reactive.Observable;
import app.reactive.SingleObservable;
import app.reactive.SingleObserver;
import app.reactive.Subscription;
import app.media.extract.MediaLinkParser;
import app.ui.AppGraph;
import app.ui.HistoryIconStore;
import app.ui.CommonUtils;
import app.ui.HistoryItem;
import app.ui.IconLoader;
import app.ui.RemoteConfig2;
import app.browser.core.ui.ShareHelper;
import app.ui.SplashAdManager;
import app.ui.UserSettings;
import app.model.RetryHolder;
import app.audio.BookmarkAdapter;
import app.video.browser.di.AppComponent;
import app.browser.core.base.activity.AppBaseActivity;
import org.greenrobot.eventbus.EventBus;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.app.PrivateApp;

import java.util.ArrayList;
import java.util.List;

public class BookmarksActivity extends AppBaseActivity implements BookmarkAdapter.BookmarkActionListener {
    public Toolbar toolbar;
    public BookmarkAdapter adapter;
    /**
     * Taken from the app component in onCreate and passed to the adapter.
     */
    public HistoryIconStore prefs;
    public Bitmap folderIcon;
    public Bitmap webpageIcon;
    public AppGraph bookmarkRepo;
    /**
     * Handle of the running bookmark query. It is cancelled before a new query starts and set to
     * null once the query succeeds.
     */
    public Subscription loadTask;
    /**
     * Handle of the folder query that FolderLoadCallback chains after the bookmark query. It is
     * cancelled in the same way as loadTask.
     */
    public Subscription folderLoadTask;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dependencies have to be pulled from the component before the adapter is built
        // further down, because the adapter takes prefs.
        AppComponent c = (AppComponent) PrivateApp.getComponent();
        this.prefs = c.prefsProvider.get();
        this.bookmarkRepo = c.graphProvider.get();
        setContentView(R.layout.activity_bookmarks);
        final ListView list = findViewById(R.id.list_view);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.webpageIcon = IconLoader.getBitmapFromVector(this, R.drawable.ic_webpage, true);
        this.folderIcon = IconLoader.getBitmapFromVector(this, R.drawable.ic_folder, true);
        // The empty-state image is loaded through Glide. setEmptyView then makes the list show
        // empty_layout whenever the adapter has no rows.
        Glide.with(this).load(R.mipmap.no_history).into((ImageView) this.findViewById(R.id.tv_empty));
        list.setEmptyView(findViewById(R.id.empty_layout));
        list.setOnItemClickListener(new ItemClickListener());
        // Only the folder bitmap is handed to the adapter.
        this.adapter = new BookmarkAdapter(this, prefs, folderIcon);
        list.setAdapter(adapter);
        // The splash ad is shown here only when remote config turns off the full ad in splash.
        if (!RemoteConfig2.isFullAdInSplashEnabled(this)) {
            SplashAdManager.getInstance().showSplashAd(this, null);
        }
    }

    @Override public void onDestroy() {
        if (adapter != null) {
            // The adapter keeps its per-row loads in a map. Each one is cancelled and the map is
            // then cleared, so no callback can reach a destroyed activity.
            for (Subscription task : adapter.pendingLoads.values()) {
                task.unsubscribe();
            }
            adapter.pendingLoads.clear();
        }
        if (loadTask != null) {
            loadTask.unsubscribe();
        }
        if (folderLoadTask != null) {
            folderLoadTask.unsubscribe();
        }
        super.onDestroy();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override public void onResume() {
        super.onResume();
        // The list reloads every time the activity comes back to the front, so changes made
        // elsewhere appear. The null check covers the case where onCreate has not built the
        // adapter.
        if (this.adapter != null) {
            loadBookmarks(null, false);
        }
    }

    @Override public void onMoreClicked(View sender, HistoryItem bookmark) {
        PopupMenu menu = new PopupMenu(this, sender, Gravity.END);
        menu.inflate(R.menu.menu_bookmark);
        menu.setOnMenuItemClickListener(new BookmarkMenuListener(bookmark));
        menu.show();
    }

    /**
     * Starts the asynchronous load that ends in setBookmarks. Any earlier load still running is
     * cancelled first, so a slow older result cannot overwrite a newer one.
     */
    public final void loadBookmarks(String folder, final boolean fromFolder) {
        if (loadTask != null) {
            loadTask.unsubscribe();
        }
        UserSettings settings = UserSettings.getInstance(this);
        // A bookMarkUser of 0 counts as unset. It is set once from newUser: a new user gets 1 and
        // any other user gets 2. A value of 1 selects queryAllBookmarks, and every other value
        // selects queryBookmarks(null).
        if (settings.bookMarkUser == 0) {
            settings.bookMarkUser = settings.newUser ? 1 : 2;
        }
        SingleObservable<List<HistoryItem>> o =
                (settings.bookMarkUser == 1) ? bookmarkRepo.queryAllBookmarks() : bookmarkRepo.queryBookmarks(null);

        o.callbackScheduler = MediaLinkParser.getMainScheduler();
        o.workScheduler = MediaLinkParser.getIoScheduler();
        // The folder argument is not forwarded: the callback always starts from the root
        loadTask = o.subscribe(new FolderLoadCallback(null, fromFolder));
    }

    /**
     * Replaces the adapter's contents in place and keeps the same list object, then redraws the
     * view.
     */
    public void setBookmarks(List<HistoryItem> list) {
        adapter.bookmarks.clear();
        adapter.bookmarks.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override public void onItemClick(AdapterView<?> parent, View sender, int pos, long id) {
            // pos indexes straight into the adapter's bookmark list, which is also the list the
            // view shows.
            HistoryItem item = adapter.bookmarks.get(pos);
            CommonUtils.openMainWithUrl(BookmarksActivity.this, item);
        }
    }

    /**
     * Receives the bookmark query result. A null folder sends it on to a second query for folders,
     * while a non-null folder shows the list directly. loadBookmarks always passes null, so every
     * load goes through the folder query.
     */
    public class FolderLoadCallback extends SingleObserver<List<HistoryItem>> {
        public final String folder;
        public final boolean refresh;

        public FolderLoadCallback(String folder, boolean refresh) {
            this.folder = folder;
            this.refresh = refresh;
        }

        @Override public void onSuccess(List<HistoryItem> list) {
            // Clearing the handle marks the bookmark query as finished, so the next loadBookmarks
            // has nothing to cancel.
            loadTask = null;
            MediaLinkParser.requireNotNull(list);
            if (folder == null) {
                // Only one folder query may be in flight at a time. An older one is cancelled
                // before the new one is started.
                if (folderLoadTask != null) {
                    folderLoadTask.unsubscribe();
                }
                SingleObservable<List<HistoryItem>> folders = bookmarkRepo.queryFolders();
                folders.callbackScheduler = MediaLinkParser.getMainScheduler();
                folders.workScheduler = MediaLinkParser.getIoScheduler();
                folderLoadTask = folders.subscribe(new ListAppendCallback(list));
            } else {
                setBookmarks(list);
            }
        }

        /**
         * Holds the bookmark list from the first query and adds the folder results to it. The
         * final order is bookmarks first and then folders, for example 3 bookmarks followed by 2
         * folders gives 5 rows.
         */
        public class ListAppendCallback extends SingleObserver<List<HistoryItem>> {
            public final List<HistoryItem> items;

            public ListAppendCallback(List<HistoryItem> items) {
                this.items = items;
            }

            @Override public void onSuccess(List<HistoryItem> folders) {
                folderLoadTask = null;
                MediaLinkParser.requireNotNull(folders);
                // This changes the list received from the first query, and that same list is then
                // handed to setBookmarks.
                items.addAll(folders);
                setBookmarks(items);
            }
        }
    }

    /**
     * Handles the OK button of the edit dialog. It reads the two inputs at the moment of the
     * click, not when the dialog was built.
     */
    public class EditBookmarkListener implements DialogInterface.OnClickListener {
        public final EditText titleInput;
        public final EditText urlInput;
        public final HistoryItem bookmark;

        public EditBookmarkListener(EditText t, EditText u, HistoryItem bookmark) {
            this.titleInput = t;
            this.urlInput = u;
            this.bookmark = bookmark;
        }

        @Override public void onClick(DialogInterface dialog, int button) {
            // The replacement item carries only the title and url typed by the user.
            // updateBookmark receives both the old bookmark and this new item.
            HistoryItem item = new HistoryItem();
            item.setTitle(titleInput.getText().toString());
            item.setUrl(urlInput.getText().toString());
            Observable update = bookmarkRepo.updateBookmark(bookmark, item);
            update.callbackScheduler = MediaLinkParser.getMainScheduler();
            update.workScheduler = MediaLinkParser.getIoScheduler();
            update.subscribe(new SaveBookmarkCallback());
        }

        public class SaveBookmarkCallback extends CompletableSubscriber {
            @Override public void onComplete() {
                // After a successful save, the whole list is reloaded so the edited row shows its
                // new values. The event tells other subscribers that bookmarks have changed.
                loadBookmarks(null, false);
                EventBus.getDefault().post(new RetryHolder());
            }
        }
    }

    public class BookmarkMenuListener implements PopupMenu.OnMenuItemClickListener {
        public final HistoryItem bookmark;

        public BookmarkMenuListener(HistoryItem m) {
            this.bookmark = m;
        }

        /**
         * Returns true for each menu id handled here. For any other id it returns false, so the
         * menu event is not marked as consumed.
         */
        @Override public boolean onMenuItemClick(MenuItem item) {
            final int id = item.getItemId();
            if (id == R.id.action_new_tab) {
                CommonUtils.openMainWithUrl(BookmarksActivity.this, this.bookmark);
                return true;
            } else if (id == R.id.action_edit) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BookmarksActivity.this);
                builder.setTitle(R.string.title_edit_bookmark);
                View view = View.inflate(BookmarksActivity.this, R.layout.dialog_edit_bookmark, null);
                EditText titleInput = view.findViewById(R.id.bookmark_title);
                // The inputs are filled with the current title and url so that the user edits the
                // existing values.
                titleInput.setText(bookmark.title);
                EditText urlInput = view.findViewById(R.id.bookmark_url);
                urlInput.setText(bookmark.url);
                builder.setView(view);
                builder.setPositiveButton(BookmarksActivity.this.getString(R.string.action_ok),
                        new EditBookmarkListener(titleInput, urlInput, bookmark));
                builder.show();
                return true;
            } else if (id == R.id.action_share) {
                new ShareHelper(BookmarksActivity.this).shareLink(bookmark.url, bookmark.title);
                return true;
            } else if (id == R.id.action_copy_link) {
                PrivateApp.copyToClipboard(BookmarksActivity.this, this.bookmark.url);
                return true;
            } else if (id == R.id.action_delete) {
                SingleObservable<Boolean> delete = bookmarkRepo.deleteBookmark(bookmark);
                delete.callbackScheduler = MediaLinkParser.getMainScheduler();
                delete.workScheduler = MediaLinkParser.getIoScheduler();
                delete.subscribe(new DeleteBookmarkCallback());
                return true;
            } else {
                return false;
            }
        }

        /**
         * Updates the view only when the repository reports true. On false, the list stays as it
         * is and no event is posted.
         */
        public class DeleteBookmarkCallback extends SingleObserver<Boolean> {
            @Override public void onSuccess(Boolean success) {
                MediaLinkParser.requireNotNull(success);
                if (success) {
                    // Deleting a folder affects more than one row, so the list is fully reloaded.
                    if (bookmark.folder) {//Folder: reload all
                        loadBookmarks(null, false);
                    } else { //Just delete it
                        // A single bookmark is removed from a copy, and the adapter list is
                        // refilled from that copy without a new query. remove drops the first
                        // element that equals bookmark.
                        ArrayList<HistoryItem> list = new ArrayList<>(adapter.bookmarks);
                        list.remove(bookmark);
                        adapter.bookmarks.clear();
                        adapter.bookmarks.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    EventBus.getDefault().post(new RetryHolder());
                }
            }
        }
    }
}
