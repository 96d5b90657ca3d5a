package browser.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.media.extract.MediaLinkParser;
import app.media.extract.PageTrackingClient;
import app.reactive.ActionObservable;
import app.ui.HistoryStore;
import app.ui.StringUtil;

/**
 * The WebViewClient of one tab: the media detection of PageTrackingClient, plus the tab's own
 * state: the home page shows only on a blank page, the host shows the loading state, the visited
 * page goes into the history (not in incognito), and links to other apps leave the browser.
 */
public class TabWebViewClient extends PageTrackingClient {

    public final FragmentActivity activity;
    public final BrowserTab tab;

    public TabWebViewClient(Activity activity, BrowserTab tab) {
        this.activity = (FragmentActivity) activity;
        this.tab = tab;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        tab.showHomePage("about:blank".equals(url));
        if (tab.isForeground) {
            tab.navigationListener.setLoading(true);
        }
        tab.navigationListener.tabChanged(tab);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (tab.isForeground) {
            tab.navigationListener.setLoading(false);
        }
        tab.navigationListener.tabChanged(tab);
        if (!tab.isIncognito && url != null && !StringUtil.isInternalUrl(url) && !url.startsWith("file://")) {
            ActionObservable saveTask = new ActionObservable(new HistoryStore.SaveHistoryTask(url, view.getTitle(), activity));
            saveTask.callbackScheduler = MediaLinkParser.getMainScheduler();
            saveTask.workScheduler = MediaLinkParser.getIoScheduler();
            saveTask.subscribe();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("file://") || url.startsWith("about:") || url.startsWith("javascript:")
                || url.startsWith("data:")) {
            return false;
        }
        // intent:, market:, mailto:, tel: and other app links open in the app that handles them.
        try {
            Intent intent = url.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
