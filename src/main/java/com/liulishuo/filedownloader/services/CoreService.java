package com.liulishuo.filedownloader.services;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import analytics.DownloadManager;
import analytics.MediaInfo;
import analytics.TaskListener;
import app.media.extract.MediaLinkParser;
import app.ui.AdManager;
import app.ui.DownloadLinkHelper;
import app.ui.LinkHandlerRegistry;
import app.ui.RemoteConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's own site classifier and page-media fetcher (not part of FileDownloader, whose
 * package it shares). Each one-letter check tells whether a URL is on one of the supported
 * sites; the site domains are the values of the app's config asset (RemoteConfig), so a site
 * whose domain is not configured is never matched.
 */
public class CoreService {
    /** Pages whose media is being fetched. */
    public static ArrayList<String> fetchingPages = new ArrayList<>();
    /** Pages waiting for the result of the injected page script. */
    public static ArrayList<String> scriptPages = new ArrayList<>();

    /** Whether the URL's host is the domain (or a subdomain), or the URL starts a configured prefix. */
    public static boolean isSite(Context context, String url, String domain) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
            return false;
        }
        try {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                host = url;
            }
            if (host != null && (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase()))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domain.contains("/") && url.startsWith(domain);
    }

    /** Whether the URL is on the video-site domain the playlist pages use (helpUrl). */
    public static boolean K(Context context, String url) {
        return isSite(context, url, RemoteConfig.getHelpUrl(context));
    }

    /** Whether the URL is on first of the sites whose links are checked against urlPatterns. */
    public static boolean r(Context context, String url) {
        return isSite(context, url, RemoteConfig.getProductName(context));
    }

    /** Whether the URL is on second urlPatterns site. */
    public static boolean Q(Context context, String url) {
        return isSite(context, url, RemoteConfig.getAppName(context));
    }

    /** Whether the URL is on third urlPatterns site. */
    public static boolean g(Context context, String url) {
        return isSite(context, url, RemoteConfig.getSupportPhone(context));
    }

    /** Whether the URL is on fourth urlPatterns site. */
    public static boolean U(Context context, String url) {
        return isSite(context, url, RemoteConfig.getFeedbackUrl(context));
    }

    /** Whether the URL is on fifth urlPatterns site. */
    public static boolean J(Context context, String url) {
        return isSite(context, url, RemoteConfig.getLogoUrl(context));
    }

    public static boolean f(Context context, String url) {
        return isSite(context, url, RemoteConfig.method2);
    }

    public static boolean h(Context context, String url) {
        return isSite(context, url, RemoteConfig.method3);
    }

    public static boolean i(Context context, String url) {
        return isSite(context, url, RemoteConfig.method9);
    }

    public static boolean k(Context context, String url) {
        return isSite(context, url, RemoteConfig.method10);
    }

    public static boolean l(Context context, String url) {
        return isSite(context, url, RemoteConfig.method13);
    }

    public static boolean n(Context context, String url) {
        return isSite(context, url, RemoteConfig.method14);
    }

    public static boolean o(Context context, String url) {
        return isSite(context, url, RemoteConfig.method15);
    }

    public static boolean p(Context context, String url) {
        return isSite(context, url, RemoteConfig.method16);
    }

    public static boolean q(Context context, String url) {
        return isSite(context, url, RemoteConfig.method17);
    }

    public static boolean s(Context context, String url) {
        return isSite(context, url, RemoteConfig.method18);
    }

    public static boolean t(Context context, String url) {
        return isSite(context, url, RemoteConfig.method19);
    }

    public static boolean u(Context context, String url) {
        return isSite(context, url, RemoteConfig.method20);
    }

    public static boolean w(Context context, String url) {
        return isSite(context, url, RemoteConfig.method21);
    }

    public static boolean x(Context context, String url) {
        return isSite(context, url, RemoteConfig.method22);
    }

    public static boolean y(Context context, String url) {
        return isSite(context, url, RemoteConfig.method23);
    }

    public static boolean z(Context context, String url) {
        return isSite(context, url, RemoteConfig.method24);
    }

    public static boolean H(Context context, String url) {
        return isSite(context, url, RemoteConfig.method32);
    }

    public static boolean I(Context context, String url) {
        return isSite(context, url, RemoteConfig.method34);
    }

    public static boolean L(Context context, String url) {
        return isSite(context, url, RemoteConfig.method35);
    }

    public static boolean M(Context context, String url) {
        return isSite(context, url, RemoteConfig.method36);
    }

    public static boolean N(Context context, String url) {
        return isSite(context, url, RemoteConfig.method39);
    }

    public static boolean P(Context context, String url) {
        return isSite(context, url, RemoteConfig.method40);
    }

    public static boolean R(Context context, String url) {
        return isSite(context, url, RemoteConfig.method41);
    }

    public static boolean S(Context context, String url) {
        return isSite(context, url, RemoteConfig.method42);
    }

    public static boolean T(Context context, String url) {
        return isSite(context, url, RemoteConfig.method43);
    }

    public static boolean V(Context context, String url) {
        return isSite(context, url, RemoteConfig.method44);
    }

    /** Loads the config the checks read; true when a page URL is there to check. */
    public static boolean loadSiteConfig(Context context, String url) {
        if (context != null && TextUtils.isEmpty(RemoteConfig.getHelpUrl(context))) {
            RemoteConfig.load(context);
        }
        return !TextUtils.isEmpty(url);
    }

    /** Whether a full-screen ad may show in this scene: the ad interval has passed. */
    public static boolean mayShowAd(Context context, String scene) {
        return context != null && AdManager.getInstance().shouldShowAd(context);
    }

    /**
     * Asks a supported site's page for its media through the bridges the tab registered (GetPear,
     * GetImageUrl); their answers replace the page's list, so any other page is left alone.
     */
    public static void scanPage(Context context, WebView webView) {
        if (webView == null || TextUtils.isEmpty(webView.getUrl())) {
            return;
        }
        String page = webView.getUrl();
        if (!Q(context, page) && !u(context, page) && !h(context, page) && !K(context, page)) {
            return;
        }
        synchronized (scriptPages) {
            if (!scriptPages.contains(page)) {
                scriptPages.add(page);
            }
        }
        webView.loadUrl("javascript:(function(){var v=document.getElementsByTagName('video');"
                + "for(var i=0;i<v.length;i++){var s=v[i].currentSrc||v[i].src;"
                + "if(s&&s.indexOf('blob:')!=0&&window.GetPear){GetPear.processVideo(s);}}})()");
    }

    /** Fetches the media of a link met on a page (title = the page's title). */
    public static void fetchMedia(Context context, String pageUrl, String url, String title) {
        fetchMedia(context, pageUrl, "", title, url);
    }

    /** Fetches the media of a link met on a page, with the page's cookie when there is one. */
    public static void fetchMedia(Context context, String pageUrl, String cookie, String title, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (fetchingPages) {
            if (fetchingPages.contains(pageUrl)) {
                return;
            }
            fetchingPages.add(pageUrl);
        }
        MediaLinkParser.getIoScheduler().execute(new FetchTask(context.getApplicationContext(), pageUrl, cookie, title, url));
    }

    /** Hands media found on a page to the store; the listener (if any) gets the list too. */
    public static void deliverMedia(Context context, String pageUrl, String url, List<MediaInfo> list, TaskListener listener) {
        new MediaFoundListener(context, pageUrl, url).onFound(list);
        if (listener instanceof MediaFoundListener) {
            ((MediaFoundListener) listener).onFound(list);
        }
    }

    public static class FetchTask implements Runnable {
        public final Context context;
        public final String pageUrl;
        public final String cookie;
        public final String title;
        public final String url;

        public FetchTask(Context context, String pageUrl, String cookie, String title, String url) {
            this.context = context;
            this.pageUrl = pageUrl;
            this.cookie = cookie;
            this.title = title;
            this.url = url;
        }

        @Override
        public void run() {
            List<MediaInfo> found = new ArrayList<>();
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .build();
                Request.Builder request = new Request.Builder().url(url);
                if (!TextUtils.isEmpty(cookie)) {
                    request.header("Cookie", cookie);
                }
                Response response = client.newCall(request.build()).execute();
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        List<MediaInfo> parsed = MediaLinkParser.extractMediaLinks(context, title, url, response.body().string());
                        if (parsed != null) {
                            found.addAll(parsed);
                        }
                    }
                } finally {
                    response.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                synchronized (fetchingPages) {
                    fetchingPages.remove(pageUrl);
                }
            }
            new MediaFoundListener(context, pageUrl, url).onFound(found);
        }
    }

    /** Receives the media found for a page: stores it and tells the link handler. */
    public static class MediaFoundListener implements TaskListener {
        public final Context context;
        public final String pageUrl;
        public final String url;

        public MediaFoundListener(Context context, String pageUrl, String url) {
            this.context = context;
            this.pageUrl = pageUrl;
            this.url = url;
        }

        public void onFound(List list) {
            @SuppressWarnings("unchecked")
            List<MediaInfo> found = list == null ? new ArrayList<MediaInfo>() : (List<MediaInfo>) list;
            synchronized (scriptPages) {
                scriptPages.remove(pageUrl);
            }
            if (!found.isEmpty()) {
                DownloadManager.getInstance().putTasks(pageUrl, found);
            }
            LinkHandlerRegistry.LinkHandler handler = LinkHandlerRegistry.handler;
            if (handler instanceof DownloadLinkHelper.ActivityLinkHandler) {
                ((DownloadLinkHelper.ActivityLinkHandler) handler).handleUrl(url, !found.isEmpty(), "");
            }
        }
    }
}
