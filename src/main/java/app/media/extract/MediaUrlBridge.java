/*
 * Exposes two JavaScript-callable methods on a page's WebView that pass a media URL found by page
 * script to the shared DownloadManager. Each call first checks for a non-null activity and WebView
 * and a non-empty URL. The work is then posted to the UI thread as a Runnable, because JavaScript
 * interface calls arrive on a background thread and the WebView getters must run on the UI thread.
 * The image path always replaces the page's task list; the video path does so only when no task
 * exists or the first task's pageUrl differs from the reported URL.
 */
package app.media.extract;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import analytics.ClipboardUtil;
import analytics.DownloadManager;
import analytics.MediaInfo;

import java.util.ArrayList;

public class MediaUrlBridge {
    public Activity activity;

    public WebView webView;

    public MediaUrlBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void getImageUrl(String imgUrl) {
        if (activity != null && webView != null && !TextUtils.isEmpty(imgUrl)) {
            activity.runOnUiThread(new ImageUrlTask(imgUrl));
        }
    }

    public class ImageUrlTask implements Runnable {

        public final String url;

        public ImageUrlTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                // Clears the page's existing tasks first so the new download replaces them instead
                // of piling up; any exception is only logged.
                DownloadManager.getInstance().clearTasks(webView.getUrl());
                DownloadManager.getInstance().addMediaDownload(activity, url, webView.getUrl(), webView.getTitle(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void getTikTokUrl(String url) {
        if (activity != null && webView != null && !TextUtils.isEmpty(url)) {
            activity.runOnUiThread(new TikTokUrlTask(url));
        }
    }

    public class TikTokUrlTask implements Runnable {

        public final String url;

        public TikTokUrlTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            DownloadManager downloadManager = DownloadManager.getInstance();
            Activity context = activity;
            String url2 = url;
            String pageUrl = webView.getUrl();
            String title = webView.getTitle();

            ArrayList<MediaInfo> tasks = downloadManager.getTasksFor(pageUrl);
            // Skips resubmitting when the page's first task already has a pageUrl equal to the
            // reported URL, so repeated reports of the same link do not restart it.
            if (tasks.size() <= 0 || !tasks.get(0).pageUrl.equals(url2)) {
                // Builds the task with type 2 and a fixed video/mp4 MIME type, then clears the
                // page's tasks so this one is the only one left.
                MediaInfo task = ClipboardUtil.newMediaTask(url2, pageUrl, 2, "video/mp4", title);
                downloadManager.clearTasks(pageUrl);
                downloadManager.submitTask(context, task);
            }
        }
    }
}
