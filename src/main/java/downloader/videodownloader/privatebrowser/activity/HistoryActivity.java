/*
 * Shows the browsing history in a list, with a popup menu on each entry (open, share, copy link,
 * delete) and a confirmed "delete all" in the options menu. Loading, clearing and deleting each
 * wrap a HistoryStore task in an observable: the work runs on the IO scheduler and the callback
 * runs on the main scheduler. Callbacks change adapter.items and then call invalidateOptionsMenu,
 * so onCreateOptionsMenu can re-check whether the list is empty. The history is reloaded on every
 * resume, and loadTask plus the adapter's thumbnail tasks are cancelled in onDestroy.
 */
package downloader.videodownloader.privatebrowser.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import app.audio.HistoryAdapter;
import app.reactive.ActionObservable;
import app.reactive.CompletableSubscriber;
import app.reactive.Observable;
import app.reactive.SingleObservable;
import app.reactive.SingleObserver;
import app.reactive.Subscription;
import app.media.extract.MediaLinkParser;
import app.ui.HistoryIconStore;
import app.ui.CommonUtils;
import app.ui.HistoryItem;
import app.ui.HistoryStore;
import app.ui.RemoteConfig2;
import app.browser.core.ui.ShareHelper;
import app.ui.SplashAdManager;
import app.video.browser.di.AppComponent;
import app.browser.core.base.activity.AppBaseActivity;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.app.PrivateApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryActivity extends AppBaseActivity implements HistoryAdapter.ItemActionListener {
    public Toolbar toolbar;
    public HistoryAdapter adapter;
    public HistoryIconStore prefs;
    /**
     * Handle of the running history load. It is cancelled when a new load starts and set to null
     * once the load succeeds.
     */
    public Subscription loadTask;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent c = (AppComponent) PrivateApp.getComponent();
        prefs = c.prefsProvider.get();
        setContentView(R.layout.activity_history);
        final ListView list = findViewById(R.id.list_view);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Glide.with(this).load(R.mipmap.no_history).into((ImageView) this.findViewById(R.id.tv_empty));
        list.setEmptyView(findViewById(R.id.empty_layout));
        list.setOnItemClickListener(new HistoryItemClickListener());
        adapter = new HistoryAdapter(this, prefs);
        list.setAdapter(adapter);
        if (!RemoteConfig2.isFullAdInSplashEnabled(this)) {
            SplashAdManager.getInstance().showSplashAd(this, null);
        }
    }

    @Override public void onDestroy() {
        if (adapter != null) {
            // Each pending thumbnail load is cancelled and the map is then cleared, so no callback
            // reaches a destroyed activity.
            for (Subscription task : adapter.thumbnailTasks.values()) {
                task.unsubscribe();
            }
            adapter.thumbnailTasks.clear();
        }
        if (loadTask != null) {
            loadTask.unsubscribe();
        }
        super.onDestroy();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is passed straight to super without reading its id.
        if (item == null) return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_delete_all:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HistoryActivity.this);
                alertDialogBuilder.setTitle(getResources().getString(R.string.title_clear_history));
                alertDialogBuilder.setMessage(getResources().getString(R.string.dialog_history));
                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.action_yes), new ClearHistoryListener());
                alertDialogBuilder.setNegativeButton(getResources().getString(R.string.action_no), null);
                Dialog alertDialog = alertDialogBuilder.create();
                // Setting the background can fail, for example if getWindow returns null. The
                // error is printed and the dialog is still shown.
                try {
                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_dialog_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alertDialog.show();
                // The size is applied only after show() has been called on the dialog.
                MediaLinkParser.setDialogSize(HistoryActivity.this, alertDialog);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each popup gets its own listener, bound to the row the user tapped.
     */
    @Override public void onItemMenuClick(View anchor, HistoryItem item) {
        PopupMenu menu = new PopupMenu(this, anchor, Gravity.END);
        menu.inflate(R.menu.menu_history_more);
        menu.setOnMenuItemClickListener(new HistoryMenuListener(item));
        menu.show();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_history, menu);
        MenuItem delete_history = menu.findItem(R.id.action_delete_all);
        // Delete-all is visible only when an adapter exists and has rows. invalidateOptionsMenu
        // calls this method again after every change to the list.
        delete_history.setVisible((adapter != null) && !adapter.isEmpty());
        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onResume() {
        super.onResume();
        // The null check covers the case where onCreate has not built the adapter.
        if (this.adapter != null) {
            loadHistory();
        }
    }

    /**
     * Starts an asynchronous reload that ends in HistoryLoadCallback. Any load still running is
     * cancelled first, so an older result cannot overwrite a newer one.
     */
    public final void loadHistory() {
        if (loadTask != null) {
            loadTask.unsubscribe();
        }
        Map<String, Integer> columns = HistoryStore.columnIndexes;
        SingleObservable<List<HistoryItem>> history = new SingleObservable<>(new HistoryStore.LoadHistoryTask());
        history.callbackScheduler = MediaLinkParser.getMainScheduler();
        history.workScheduler = MediaLinkParser.getIoScheduler();
        loadTask = history.subscribe(new HistoryLoadCallback());
    }

    public class HistoryItemClickListener implements AdapterView.OnItemClickListener {
        @Override public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // pos indexes straight into adapter.items, which is the list the view shows.
            final HistoryItem viewModel = adapter.items.get(pos);
            CommonUtils.openMainWithUrl(HistoryActivity.this, viewModel);
        }
    }

    /**
     * Runs only when the user confirms the dialog, because the negative button has no listener.
     */
    public class ClearHistoryListener implements DialogInterface.OnClickListener {
        @Override public void onClick(DialogInterface dialog, int which) {
            Map<String, Integer> columns = HistoryStore.columnIndexes;
            Observable clear = new ActionObservable(new HistoryStore.ClearHistoryTask());
            clear.callbackScheduler = MediaLinkParser.getMainScheduler();
            clear.workScheduler = MediaLinkParser.getIoScheduler();
            clear.subscribe(new ClearHistoryCallback());
        }

        public class ClearHistoryCallback extends CompletableSubscriber {
            @Override public void onComplete() {
                // Clear our in-memory list
                if (!adapter.items.isEmpty()) {
                    adapter.items.clear();
                    adapter.notifyDataSetChanged();
                }

                invalidateOptionsMenu();
            }
        }
    }

    public class HistoryMenuListener implements PopupMenu.OnMenuItemClickListener {
        public final HistoryItem entry;

        public HistoryMenuListener(HistoryItem entry) {
            this.entry = entry;
        }

        /**
         * Returns true for each menu id handled here. For any other id it returns false, so the
         * event is not marked as consumed.
         */
        @Override public boolean onMenuItemClick(MenuItem item) {
            final int id = item.getItemId();
            if (id == R.id.action_new_tab) {
                CommonUtils.openMainWithUrl(HistoryActivity.this, this.entry);
                return true;
            } else if (id == R.id.action_share) {
                new ShareHelper(HistoryActivity.this).shareLink(entry.url, entry.title);
                return true;
            } else if (id == R.id.action_copy_link) {
                PrivateApp.copyToClipboard(HistoryActivity.this, this.entry.url);
                return true;
            } else if (id == R.id.action_delete) {
                // The store deletes the entry by its url, so every stored row with the same url is
                // targeted, not just this one.
                String url = entry.url;
                Map<String, Integer> columns = HistoryStore.columnIndexes;
                Observable delete = new ActionObservable(new HistoryStore.DeleteHistoryTask(url));
                delete.callbackScheduler = MediaLinkParser.getMainScheduler();
                delete.workScheduler = MediaLinkParser.getIoScheduler();
                delete.subscribe(new DeleteEntryCallback());
                return true;
            } else {
                return false;
            }
        }

        public class DeleteEntryCallback extends CompletableSubscriber {
            @Override public void onComplete() {
                // A folder entry triggers a full reload. Any other entry is removed from the
                // in-memory list without a new query.
                if (entry.folder) {
                    //Folder: reload all
                    loadHistory();
                } else {
                    //Just delete it
                    adapter.items.remove(entry);
                    ArrayList<HistoryItem> list = new ArrayList<>(adapter.items);
                    list.remove(entry);
                    adapter.items.clear();
                    adapter.items.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // The menu is refreshed so delete-all hides if this was the last entry.
                invalidateOptionsMenu();
            }
        }
    }

    public class HistoryLoadCallback extends SingleObserver<List<HistoryItem>> {
        @Override public void onSuccess(List<HistoryItem> list) {
            // Clearing the handle marks the load as finished before the list is replaced.
            loadTask = null;
            MediaLinkParser.requireNotNull(list);
            adapter.items.clear();
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
            // The new row count changes whether delete-all should show, so the menu is rebuilt.
            invalidateOptionsMenu();
        }
    }
}
