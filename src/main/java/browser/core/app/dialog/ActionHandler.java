/*
 * Shows long-press menus for a tab's links and history entries as list dialogs and acts on the
 * item picked. Each menu method builds its item labels from string resources and passes them to
 * show, with the address as the dialog title; show hands each pick to a LinkClickListener. The
 * listener's switch on the item position fixes the order every menu must keep: new tab, incognito
 * tab, copy, remove from history. The downloads entry skips the dialog and starts the content
 * screen directly.
 */
package browser.core.app.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.media.extract.MediaLinkParser;
import app.reactive.ActionObservable;
import app.ui.HistoryStore;

import browser.home.TabHostProvider;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;
import downloader.videodownloader.privatebrowser.view.ObservableWebView;

/**
 * The long-press menus of a tab: for a link, an image, an entry of the history or bookmarks page,
 * and the downloads page. Each item opens the address in a new (or incognito) tab, copies it, or
 * removes it from the history.
 */
public class ActionHandler {

    /**
     * Three items only, and history is false, so the removal branch can never run from this menu.
     */
    public void openUrl(Activity activity, TabHostProvider host, String url) {
        String[] items = {
                activity.getString(R.string.dialog_open_new_tab),
                activity.getString(R.string.dialog_open_incognito_tab),
                activity.getString(R.string.dialog_copy_link)};
        show(activity, url, items, new LinkClickListener(activity, host, url, false));
    }

    /**
     * The listener is built as for a plain link, so positions 0 to 2 open the address in a normal
     * or incognito tab or copy it.
     */
    public void showLinkDialog(Activity activity, TabHostProvider host, String url, ObservableWebView webView) {
        String[] items = {
                activity.getString(R.string.dialog_open_image),
                activity.getString(R.string.dialog_open_incognito_tab),
                activity.getString(R.string.dialog_copy_link)};
        show(activity, url, items, new LinkClickListener(activity, host, url, false));
    }

    /**
     * The only menu with a fourth item and the only one that passes history true, so position 3
     * reaches the delete task.
     */
    public void openHistory(Activity activity, TabHostProvider host, String url) {
        String[] items = {
                activity.getString(R.string.dialog_open_new_tab),
                activity.getString(R.string.dialog_open_incognito_tab),
                activity.getString(R.string.dialog_copy_link),
                activity.getString(R.string.dialog_remove_from_history)};
        show(activity, url, items, new LinkClickListener(activity, host, url, true));
    }

    /**
     * Bookmarks get the same three-item menu as a plain link, with no removal item.
     */
    public void openBookmarks(Activity activity, TabHostProvider host, String url) {
        openUrl(activity, host, url);
    }

    /**
     * Starts the content screen with extra position 0 instead of showing a dialog.
     */
    public void openDownloads(Activity activity, TabHostProvider host) {
        Intent intent = new Intent(activity, PrivateContentActivity.class);
        intent.putExtra("position", 0);
        activity.startActivity(intent);
    }

    /**
     * The position passed to the listener is an index into items, so the listener's switch depends
     * on the order the callers build. Any exception from building or showing the dialog is
     * printed, and no menu appears.
     */
    public void show(Activity activity, String title, String[] items, DialogInterface.OnClickListener listener) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setItems(items, listener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps what a pick needs after the dialog closes; each shown menu gets its own instance.
     */
    public static class LinkClickListener implements DialogInterface.OnClickListener {
        public final Activity activity;
        public final TabHostProvider host;
        public final String url;
        public final boolean history;

        public LinkClickListener(Activity activity, TabHostProvider host, String url, boolean history) {
            this.activity = activity;
            this.host = host;
            this.url = url;
            this.history = history;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the index of the tapped item.
            switch (which) {
                case 0:
                case 1:
                    // Positions 0 and 1 share one call, and which == 1 selects incognito; for
                    // example, tapping the second item opens the address in an incognito tab. Only
                    // a PrivateMainActivity host has the tab manager, so with any other host these
                    // picks do nothing.
                    if (host instanceof PrivateMainActivity) {
                        ((PrivateMainActivity) host).tabManager.openTab(url, true, which == 1);
                    }
                    break;
                case 2:
                    // getSystemService may return null, and then the copy is skipped; the clip
                    // carries a fixed label with the address as its text.
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("label", url));
                    }
                    break;
                case 3:
                    // This guard keeps deletion to the history menu, since only that menu sets
                    // history.
                    if (history) {
                        ActionObservable delete = new ActionObservable(new HistoryStore.DeleteHistoryTask(url));
                        // The delete runs on the IO scheduler with no callback scheduler set, and
                        // nothing here reacts to its result.
                        delete.workScheduler = MediaLinkParser.getIoScheduler();
                        delete.subscribe();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
