/*
 * Routes every resource URL a WebView loads, unless AdUrlFilter blocks it, to one of four
 * handlers. Matching master.json URLs go to a background VimeoMasterFetcher. Matching .mp4 URLs
 * below LOLLIPOP_MR1 go through an id-based CoreService.fetchMedia call. URLs containing the
 * remote about URL trigger a page scan, and everything else goes to
 * DownloadManager.addMediaDownload. The fetcher downloads JSON, reads a video URL from it and
 * hands the result to ServiceStartTask on the UI thread.
 */
package app.media.extract;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.liulishuo.filedownloader.services.CoreService;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Call;

import org.json.JSONObject;

import analytics.CookieStore;
import analytics.DownloadManager;
import analytics.ServiceStartTask;
import app.AppLogger;
import app.ui.AdUrlFilter;
import app.ui.RemoteConfig;

public class VideoWebViewClient extends WebViewClient {

    @Override
    public void onLoadResource(WebView webView, String url) {

        if (!TextUtils.isEmpty(url)) {
            // Created on first use and shared through its static field.
            if (AdUrlFilter.instance == null) {
                AdUrlFilter.instance = new AdUrlFilter();
            }
            if (!AdUrlFilter.instance.isBlockedUrl(url)) {
                if (url.contains("skyfire") && url.contains("vimeo") && url.endsWith("master.json?base64_init=1")) {
                    // The page URL and title are captured here, so the worker thread does not read
                    // them from the WebView.
                    new Thread(new VimeoMasterFetcher(webView, url, webView.getUrl(), webView.getTitle()), "parse web view client vimeo").start();
                }
                else if (url.contains("vimeo") && url.endsWith(".mp4") && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    long sourceId = 0;
                    try {
                        // the numeric id sits between the last two slashes
                        int lastSlashIndex = 0;
                        int lastSecondSlashIndex = 0;
                        // Scans backwards until two slashes are found. For a URL ending in
                        // "/12345/clip.mp4", the slash before "clip" goes to lastSecondSlashIndex
                        // and the one before "12345" goes to lastSlashIndex, leaving "12345"
                        // between them.
                        for (int i = url.length() - 1; i > 0 && (lastSlashIndex <= 0 || lastSecondSlashIndex <= 0); i--) {
                            if (url.charAt(i) == '/') {
                                if (lastSecondSlashIndex == 0) {
                                    lastSecondSlashIndex = i;
                                } else {
                                    lastSlashIndex = i;
                                }
                            }
                        }
                        // A non-numeric segment or too few slashes throws here. The exception is
                        // printed and sourceId stays 0, which sends the URL down the plain
                        // download path below.
                        sourceId = Long.parseLong(url.substring(lastSlashIndex + 1, lastSecondSlashIndex));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (sourceId > 0) {
                        // The id is appended to the value of RemoteConfig.getSupportEmail to form
                        // the string passed to fetchMedia.
                        CoreService.fetchMedia(webView.getContext(), webView.getUrl(),
                                RemoteConfig.getSupportEmail(webView.getContext()) + sourceId, webView.getTitle());
                    } else {
                        DownloadManager.getInstance().addMediaDownload(webView.getContext(), url, webView.getUrl(), webView.getTitle(), false);
                    }
                }
                else if (!TextUtils.isEmpty(RemoteConfig.getAboutUrl(webView.getContext())) && url.contains(RemoteConfig.getAboutUrl(webView.getContext()))){
                    CoreService.scanPage(webView.getContext(), webView);
                }
                else {
                    DownloadManager.getInstance().addMediaDownload(webView.getContext(), url, webView.getUrl(), webView.getTitle(), false);
                }
            }
        }
    }

    public class VimeoMasterFetcher implements Runnable {
        public final WebView mainWebView;
        public final String url;
        public final String pageUrl;
        public final String pageTitle;

        public VimeoMasterFetcher(WebView webView, String url, String url1, String title) {
            mainWebView = webView;
            this.url = url;
            pageUrl = url1;
            pageTitle = title;
        }

        @Override
        public void run() {
            // The cast sits outside the try, so the WebView must have been built with an Activity
            // context.
            Activity context = (Activity) mainWebView.getContext();
            final String webUrl = url;
            final String pUrl = pageUrl;
            final String webTitle = pageTitle;
            try {
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                TimeUnit unit = TimeUnit.MILLISECONDS;
                // Each fetch builds its own client with 30-second connect and read timeouts and a
                // fresh CookieStore.
                clientBuilder.connectTimeout(30000L, unit);
                clientBuilder.readTimeout(30000L, unit);
                clientBuilder.cookieJar(new CookieStore());
                clientBuilder.retryOnConnectionFailure(true);
                OkHttpClient client = clientBuilder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(webUrl);
                Response response = ((Call) client.newCall(requestBuilder.build())).execute();
                // Non-2xx responses are dropped; JSON or missing-key errors fall into the catch
                // and are only printed.
                if (response.isSuccessful()) {
                    JSONObject json = new JSONObject(response.body().string());
                    String videoUrl = json.getString(AppLogger.decode(""));
                    if (!TextUtils.isEmpty(videoUrl)) {
                        context.runOnUiThread(new ServiceStartTask(context, pUrl, videoUrl, webTitle));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
