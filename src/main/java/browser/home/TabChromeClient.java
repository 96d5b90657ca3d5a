/*
 * Keeps the hosting screen in step with one tab's page: each progress, title or icon event first
 * runs the media-detecting parent handler and then updates the tab and its listener.
 */
package browser.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.media.extract.VideoChromeClient;

/**
 * The WebChromeClient of one tab: the media detection of VideoChromeClient, plus the tab's page
 * progress, title and icon reported to the hosting screen.
 */
public class TabChromeClient extends VideoChromeClient {

    public final FragmentActivity activity;
    public final BrowserTab tab;

    public TabChromeClient(Activity activity, BrowserTab tab) {
        super(activity);
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        this.activity = (FragmentActivity) activity;
        this.tab = tab;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        // Only the foreground tab drives the loading indicator: progress 40 sets loading true, and
        // progress 100 sets it false.
        if (tab.isForeground) {
            tab.navigationListener.setLoading(progress < 100);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        tab.navigationListener.tabChanged(tab);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        // The icon is stored before tabChanged so the listener reads the new one.
        tab.favicon = icon;
        tab.navigationListener.tabChanged(tab);
    }
}
