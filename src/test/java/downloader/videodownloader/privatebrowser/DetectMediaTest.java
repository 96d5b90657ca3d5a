package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.DownloadManager;
import app.media.extract.MediaUrlBridge;
import app.media.extract.WebDownloadBridge;
import analytics.MediaInfo;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

/** J3: the tab's own WebView clients find the media a page loads; the download button shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetectMediaTest.ShadowScriptWebView.class)
public class DetectMediaTest {
    /** A WebView runs a javascript: URL in its page; Robolectric's would take it for the address. */
    @Implements(WebView.class)
    public static class ShadowScriptWebView extends ShadowWebView {
        public final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loadUrl(url, null);
        }

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            if (url != null && url.startsWith("javascript:")) {
                scripts.add(url);
            } else {
                super.loadUrl(url, headers);
            }
        }
    }

    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.serve(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".jpg") ? "image/jpeg"
                    : path.endsWith(".css") ? "text/css" : path.endsWith(".js") ? "text/javascript" : "text/html";
            byte[] body = new byte[1024];
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            exchange.close();
        });
        base = AppDriver.base(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Loads the page from the address bar, then plays the WebView's part: its resources and end. */
    static WebView loadPage(PrivateMainActivity main, String page, String... resources) {
        main.urlInput.setText(page);
        main.urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebView webView = main.tabManager.currentTab.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        client.onPageStarted(webView, page, null);
        chrome.onProgressChanged(webView, 10);
        for (String resource : resources) {
            client.onLoadResource(webView, resource);
        }
        chrome.onReceivedTitle(webView, "page");
        chrome.onProgressChanged(webView, 100);
        client.onPageFinished(webView, page);
        shadowOf(Looper.getMainLooper()).idle();
        return webView;
    }

    static List<String> detected(String page) {
        List<String> urls = new ArrayList<>();
        for (MediaInfo info : DownloadManager.getInstance().getTasksFor(page)) {
            urls.add(info.pageUrl);
        }
        return urls;
    }

    @Test
    public void pageMediaIsDetectedAndShownOnTheDownloadButton() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        String page = base + "/watch.html";
        loadPage(main, page, base + "/style.css", base + "/app.js", base + "/ads_videos/promo.mp4",
                base + "/media/clip.mp4", base + "/img/photo.jpg");
        assertEquals(page, main.tabManager.currentTab.getCurrentUrl());
        List<String> found = detected(page);
        assertEquals(2, found.size());
        assertTrue(found.contains(base + "/media/clip.mp4"));
        assertTrue(found.contains(base + "/img/photo.jpg"));
        assertTrue(main.downloadButton.isSelected());
        // The page's end asked the page for its players' media (CoreService's script).
        ShadowScriptWebView shadow = Shadow.extract(main.tabManager.currentTab.getWebView());
        assertTrue(shadow.scripts.get(shadow.scripts.size() - 1).contains("GetPear.processVideo"));

        String plain = base + "/about.html";
        loadPage(main, plain, base + "/style.css", base + "/app.js");
        assertTrue(detected(plain).isEmpty());
        assertFalse(main.downloadButton.isSelected());
    }

    @Test
    public void thePageScriptReportsMediaThroughTheTabsBridges() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        String page = base + "/player.html";
        WebView webView = loadPage(main, page);
        assertTrue(detected(page).isEmpty());

        // The player's source as the page's script hands it over: kept though it names no type.
        ShadowScriptWebView shadow = Shadow.extract(webView);
        ((WebDownloadBridge) shadow.getJavascriptInterface("GetPear")).processVideo(base + "/stream?id=7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(base + "/stream?id=7"), detected(page));
        assertTrue(main.downloadButton.isSelected());

        // An image the page script picks replaces the page's list.
        ((MediaUrlBridge) shadow.getJavascriptInterface("GetImageUrl")).getImageUrl(base + "/img/wall.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(base + "/img/wall.png"), detected(page));
        assertEquals(3, DownloadManager.getInstance().getTasksFor(page).get(0).type);
    }
}
