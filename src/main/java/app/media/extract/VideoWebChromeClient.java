/*
 * Tracks page URL changes through WebView progress and title callbacks. On each change it
 * refreshes the download task list via the registered link handler and runs the CoreService checks
 * and page scans. Both callbacks share lastUrl, so whichever sees a new URL first does that work.
 * At progress 100, matching pages get a script that hands a wallpaper image URL to a GetImageUrl
 * bridge. Separate scan checks are throttled to one per 100 ms window.
 */
package app.media.extract;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.liulishuo.filedownloader.services.CoreService;

import app.ui.CrashReporter;
import app.ui.DownloadLinkHelper;
import app.ui.LinkHandlerRegistry;
import app.ui.RemoteConfig;

import analytics.ClipboardUtil;
import analytics.DownloadManager;
import analytics.MediaInfo;

import java.util.ArrayList;

public class VideoWebChromeClient extends WebChromeClient {
    public ClipboardManager clipboardManager;
    /**
     * Last page URL handled; an empty value forces the URL-change branch on the next callback.
     */
    public String lastUrl;
    public long lastProgressTime;

    @Override
    public void onProgressChanged(WebView webView, int progress) {

        // Runs once per distinct page URL: on the first callback, or when the WebView reports a
        // URL different from lastUrl.
        if (TextUtils.isEmpty(lastUrl) ||
                (webView != null && webView.getUrl() != null && !webView.getUrl().equals(lastUrl))) {
            lastUrl = webView.getUrl();
            LinkHandlerRegistry.LinkHandler linkHandler = LinkHandlerRegistry.handler;
            if (linkHandler != null) {
                ArrayList<MediaInfo> mediaInfos = DownloadManager.getInstance().getTasksFor(lastUrl);
                ((DownloadLinkHelper.ActivityLinkHandler) linkHandler).postTaskList(lastUrl, mediaInfos, false);
            }
            if (CoreService.Q(webView.getContext(), webView.getUrl())) {
                CoreService.scanPage(webView.getContext(), webView);
                clearClipIfVideo(webView.getContext(), lastUrl);
            }
            CoreService.loadSiteConfig(webView.getContext(), webView.getUrl());
            try{
                // RemoteConfig.getHelpUrl is inserted into the regex unescaped, so its characters
                // act as pattern syntax. The try keeps a bad pattern from breaking the callback
                // and reports it to CrashReporter.
                if (!TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().matches("http.{2,8}" + RemoteConfig.getHelpUrl(webView.getContext()) + "/video/.{1,18}?playlist=.*")){
                    CoreService.scanPage(webView.getContext(), webView);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Context c = webView.getContext();
                CrashReporter.getInstance().report(c, e);
            }
        }
        if (progress == 100 && webView != null && lastUrl != null) {
            Context context = webView.getContext();
            // The config load repeats on each finished page until wallpaperUrl becomes non-empty.
            if (TextUtils.isEmpty(RemoteConfig.wallpaperUrl)) {
                RemoteConfig.loadConfig(context);
            }
            // Because && binds tighter than ||, the second prefix test alone triggers the script,
            // even when wallpaperUrl is empty.
            if (!TextUtils.isEmpty(RemoteConfig.wallpaperUrl) && lastUrl.startsWith(RemoteConfig.wallpaperUrl) || lastUrl.startsWith("http://images.example")) {
                webView.loadUrl("javascript:var imageUrl=document.getElementsByClassName('wallpaper__image')[0].src;GetImageUrl.getImageUrl(imageUrl);");
            }
        }

        // With lastProgressTime at 1000, a callback at 1080 skips the checks, while one at 1101
        // runs them and stores 1101. The first callback always runs, because the field starts at
        // 0.
        if ((System.currentTimeMillis() - lastProgressTime) > 100) {
            lastProgressTime = System.currentTimeMillis();
            if (webView != null) {
                try {
                    if (CoreService.u(webView.getContext(), webView.getUrl())) {
                        CoreService.scanPage(webView.getContext(), webView);
                    } else if (CoreService.h(webView.getContext(), webView.getUrl())) {
                        CoreService.scanPage(webView.getContext(), webView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // Uses the same URL-change test and shared lastUrl as onProgressChanged, but only
        // refreshes the task list and clears the clipboard.
        if (TextUtils.isEmpty(lastUrl) ||
                (webView != null && webView.getUrl() != null && !webView.getUrl().equals(lastUrl))) {
            lastUrl = webView.getUrl();
            LinkHandlerRegistry.LinkHandler linkHandler = LinkHandlerRegistry.handler;
            if (linkHandler != null) {
                ArrayList<MediaInfo> mediaInfos = DownloadManager.getInstance().getTasksFor(lastUrl);
                ((DownloadLinkHelper.ActivityLinkHandler) linkHandler).postTaskList(lastUrl, mediaInfos, false);
            }
            if (CoreService.Q(webView.getContext(), webView.getUrl())) {
                clearClipIfVideo(webView.getContext(), lastUrl);
            }
        }
    }

    /**
     * Empties the primary clip when it holds text and the Q check passes for currentUrl. The
     * ClipboardManager is looked up once and kept; failures are only printed.
     */
    public final void clearClipIfVideo(Context context, String currentUrl) {
        try {
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
            String clip = ClipboardUtil.getClipboardText(context, clipboardManager);
            if (!TextUtils.isEmpty(clip)) {
                if (CoreService.Q(context, currentUrl)) {
                    ClipData emptyClip = ClipData.newPlainText("", "");
                    clipboardManager.setPrimaryClip(emptyClip);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
