/*
 * WebView download listener that sends each started download either to the private intent screen
 * or to the download manager.
 */
package analytics;

import android.app.Activity;
import android.content.Intent;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import app.ui.UrlBlocker;

import downloader.videodownloader.privatebrowser.self.activity.PrivateIntentActivity;

public class DownloadStartListener implements DownloadListener {
    public WebView webView;
    public Activity activity;

    public DownloadStartListener(Activity activity, WebView webView) {
        this.webView = webView;
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Does nothing when the listener was built without an activity or a WebView.
        if (activity == null || webView == null) {
            return;
        }

        // In the main activity's private mode, only the url is handed to the private intent
        // activity; the page url, title, headers, mime type and length are dropped.
        if (activity instanceof PrivateMainActivity && ((PrivateMainActivity) activity).tabManager.privateMode) {
            Intent privateIntent = new Intent(activity, PrivateIntentActivity.class);
            privateIntent.putExtra("url", url);
            activity.startActivity(privateIntent);
        } else if (!UrlBlocker.getInstance().shouldIntercept(activity, webView.getUrl())) {
            DownloadManager dm = DownloadManager.getInstance();
            Activity ctx = activity;
            WebView webView2 = webView;
            dm.addDownloadFromUrl(ctx, url, webView2 == null ? "" : webView2.getUrl(), webView2 == null ? "" : webView2.getTitle(), contentDisposition, mimetype, contentLength);
        }
    }
}
