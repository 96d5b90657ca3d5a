/*
 * JavaScript interface for a browser tab: injected script calls its methods with media links,
 * sizes or page URLs, and they become downloads or page loads. Each entry point posts a Runnable
 * to the activity's UI thread, because interface calls arrive on a background thread while WebView
 * and UI work must run on the UI thread. Most tasks read the current page URL and title from the
 * WebView, then either clear that page's DownloadManager tasks and add the new link or pass the
 * page to CoreService.fetchMedia. Every use of listener casts it to BrowserTab.TabCallback.
 */
package app.media.extract;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.liulishuo.filedownloader.services.CoreService;

import analytics.ClipboardUtil;
import analytics.DownloadManager;
import app.AppLogger;
import browser.home.BrowserTab;
import app.ui.AppUtils;
import app.ui.FormatUtils;
import app.ui.RemoteConfig;
import app.ui.UserSettings;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebDownloadBridge {

    public Activity activity;

    public WebView webView;

    /**
     * Marker type with no methods; the tasks cast listener to BrowserTab.TabCallback to reach
     * prepare and getTab.
     */
    public interface Callback {
    }

    public Callback listener;

    public WebDownloadBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Posts without checking its input; the activity and webView null checks run inside the task.
     */
    @JavascriptInterface
    public void drink(String name) {
        activity.runOnUiThread(new DownloadTask(name));
    }

    public class DownloadTask implements Runnable {

        public final String url;

        public DownloadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            if (activity != null && webView != null) {
                if (listener != null) {
                    ((BrowserTab.TabCallback) listener).prepare();
                }

                // Calls prepare on the tab callback first, then passes the page URL, an empty
                // third argument, the title and the script's link to fetchMedia.
                CoreService.fetchMedia(activity, webView.getUrl(), "", webView.getTitle(),  url);
            }
        }
    }


    @JavascriptInterface
    public void packageName(final String a) {
        if (activity != null && webView != null && !TextUtils.isEmpty(a)) {
            activity.runOnUiThread(new LoadUrlTask(a));
        }
    }

    public class LoadUrlTask implements Runnable {
        public final String url;

        public LoadUrlTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                // Both branches load a URL from AppLogger.decode; the first is chosen when the
                // link is not allowed and the user's premiumUserType is 0.
                if (!FormatUtils.isUrlAllowed(activity, url) && UserSettings.getInstance(activity).premiumUserType == 0) {
                    webView.loadUrl(AppLogger.decode(""));
                    return;
                }
                webView.loadUrl(AppLogger.decode(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void popupDialog(String b) {
        if (activity != null && webView != null && !TextUtils.isEmpty(b)) {
            activity.runOnUiThread(new PopupDownloadTask(b));
        }
    }

    @JavascriptInterface
    public void processVideo(String link) {
        // Routes a video link through the same drawer task as images, so it is added, resumed and
        // followed by the drawer.
        activity.runOnUiThread(new DrawerDownloadTask(link));
    }

    public class PopupDownloadTask implements Runnable {

        public final String url;

        public PopupDownloadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                DownloadManager.getInstance().clearTasks(webView.getUrl());
                DownloadManager.getInstance().addMediaDownload(activity, url, webView.getUrl(), webView.getTitle(), true);
                // After adding the download, opens the download drawer only when the tab's
                // activity is a PrivateMainActivity.
                if (listener != null) {
                    BrowserTab tab = ((BrowserTab.TabCallback) listener).getTab();
                    if (tab.activity instanceof PrivateMainActivity) {
                        ((PrivateMainActivity) tab.activity).openDrawer(R.layout.download_drawer, 2, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从图片下载
     *
     * @param imgUrl 来自javascript
     */
    @JavascriptInterface
    public void processImage(String imgUrl, String hint) {
        // A null URL is ignored; otherwise three substring replacements are applied in order
        // before the pattern match.
        if (imgUrl != null) {
            if (imgUrl.contains(AppLogger.decode(""))) {
                    imgUrl = imgUrl.replace(AppLogger.decode(""), ":");
            }

            if (imgUrl.contains(AppLogger.decode(""))) {
                    imgUrl = imgUrl.replace(AppLogger.decode(""), AppLogger.decode(""));
            }

            if (imgUrl.contains(AppLogger.decode(""))) {
                    imgUrl = imgUrl.replace(AppLogger.decode(""), "&");
            }

            Pattern p = Pattern.compile(AppLogger.decode(""));
            Matcher m = p.matcher(imgUrl);
            // When the pattern finds a match, capture group 1 becomes the URL; otherwise the
            // replaced string is used as is.
            if (m.find()) {
                    imgUrl = m.group(1);
            }

            activity.runOnUiThread(new DrawerDownloadTask(imgUrl));
        }
    }

    @JavascriptInterface
    public void eat(String url, String sizeStr) {
        // Posts the save task only when the size parses as a long: "1048576" passes, while "1.5MB"
        // or null is logged and dropped.
        boolean isLong = true;
        try {
            Long.parseLong(sizeStr);
        } catch (Exception e) {
            e.printStackTrace();
            isLong = false;
        }

        if (isLong) {
            activity.runOnUiThread(new SaveVideoTask(url, sizeStr));
        }
    }

    public class SaveVideoTask implements Runnable {
        public final String videoUrl;
        public final String fileSize;

        public SaveVideoTask(String videoUrl, String fileSize) {
            this.videoUrl = videoUrl;
            this.fileSize = fileSize;
        }

        @Override
        public void run() {
            if (activity != null && webView != null) {
                if (listener != null) {
                    ((BrowserTab.TabCallback) listener).prepare();
                }
                String pageUrl = webView.getUrl();
                ArrayList<String> downloadList = CoreService.fetchingPages;
                if (!TextUtils.isEmpty(pageUrl)) {
                    // Drops the current page from CoreService.scriptPages before the download is
                    // added; a null or empty page URL skips this.
                    ArrayList<String> pendingList = CoreService.scriptPages;
                    if (pendingList != null) {
                        pendingList.remove(pageUrl);
                    }
                }
                DownloadManager.getInstance().clearTasks(webView.getUrl());
                // Unlike the other add calls in this class, this one passes false as the last
                // argument.
                DownloadManager.getInstance().addMediaDownload(activity, videoUrl, webView.getUrl(), webView.getTitle(), false);
                if (TextUtils.isEmpty(RemoteConfig.sizePrefix)) {
                    RemoteConfig.loadConfig(activity);
                }
                // The size goes to fetchMedia as RemoteConfig.sizePrefix followed by the numeric
                // string; the prefix is loaded from config first when empty.
                CoreService.fetchMedia(activity,  webView.getUrl(), new StringBuilder().append(RemoteConfig.sizePrefix).append(this.fileSize).toString(), webView.getTitle());

            }
        }
    }


    public class DrawerDownloadTask implements Runnable {

        public final String url;

        public DrawerDownloadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            if (activity != null && webView != null) {
                DownloadManager.getInstance().clearTasks(webView.getUrl());
                DownloadManager.getInstance().addMediaDownload(activity, url, webView.getUrl(), webView.getTitle(), true);
                // Unlike the popup task, this also resumes the page's tasks after adding, passing
                // null as the third argument.
                DownloadManager.getInstance().resumeTasks(webView.getContext(), webView.getUrl(), null);
                if (listener != null) {
                    BrowserTab tab = ((BrowserTab.TabCallback) listener).getTab();
                    if (tab.activity instanceof PrivateMainActivity) {
                        ((PrivateMainActivity) tab.activity).openDrawer(R.layout.download_drawer, 2, null);
                    }
                }
            }
        }
    }

    @JavascriptInterface
    public void walk(String link) {
        activity.runOnUiThread(new ClipboardDownloadTask(link));
    }

    public class ClipboardDownloadTask implements Runnable {
        public final String clipBoardUrl;

        public ClipboardDownloadTask(String clipBoardUrl) {
            this.clipBoardUrl = clipBoardUrl;
        }

        @Override
        public void run() {
            if (activity != null && webView != null ) {
                if (listener != null) {
                    ((BrowserTab.TabCallback) listener).prepare();
                }

                CoreService.fetchMedia(activity, webView.getUrl(), "", webView.getTitle(), this.clipBoardUrl);

                String text = AppUtils.getClipboardText(activity);
                // After the fetch, when clipboard text exists and CoreService.r accepts it, the
                // system clipboard is cleared by setting an empty plain-text clip.
                if (!TextUtils.isEmpty(text) && CoreService.r(activity, text)) {
                    ClipboardManager cm;
                    Context context = activity;

                    try {
                        cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the clipboard service cannot be obtained, the task ends without
                        // clearing anything.
                        return;
                    }

                    String s = ClipboardUtil.getClipboardText(context, cm);
                    if (!TextUtils.isEmpty(s)) {
                        cm.setPrimaryClip(ClipData.newPlainText("", ""));
                    }
                }
            }
        }
    }

}
