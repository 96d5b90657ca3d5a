package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import analytics.DownloadTask;
import app.audio.ResolutionAdapter;
import app.media.DownloadManager;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import me.shaohui.bottomdialog.BottomDialog;

/**
 * Plays the WebView's part for pages served on 127.0.0.1 (test classes list {@link ScriptWebView}
 * in their @Config shadows), and takes a page's media through the download drawer.
 */
public final class PageDriver {
    private PageDriver() {
    }

    /**
     * A WebView runs a javascript: URL in its page, after the call returns; Robolectric's would take
     * it for the address. This one runs it with Rhino over the loaded page's elements, with the
     * objects the tab added by addJavascriptInterface as the page's globals.
     */
    @Implements(WebView.class)
    public static class ScriptWebView extends ShadowWebView {
        public final List<String> scripts = new ArrayList<>();
        final Map<String, Object> bridges = new HashMap<>();
        Document page;

        @Implementation
        @Override
        protected void addJavascriptInterface(Object object, String name) {
            super.addJavascriptInterface(object, name);
            bridges.put(name, object);
        }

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
                Document at = page;
                new Handler(Looper.getMainLooper()).post(() -> run(at, Uri.decode(url.substring("javascript:".length()))));
            } else {
                super.loadUrl(url, headers);
            }
        }

        void run(Document at, String script) {
            if (at == null) {
                return;
            }
            org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
            try {
                js.setOptimizationLevel(-1);
                Scriptable scope = js.initStandardObjects();
                ScriptableObject.putProperty(scope, "window", scope);
                for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
                    ScriptableObject.putProperty(scope, bridge.getKey(), org.mozilla.javascript.Context.javaToJS(bridge.getValue(), scope));
                }
                ScriptableObject.putProperty(scope, "elements", elements(at));
                js.evaluateString(scope, "var document={getElementsByTagName:function(t){return JSON.parse(elements)"
                        + ".filter(function(e){return e.tagName==t.toUpperCase()})},getElementsByClassName:function(c){"
                        + "return JSON.parse(elements).filter(function(e){return (' '+e.className+' ').indexOf(' '+c+' ')>=0})}};",
                        "dom", 1, null);
                js.evaluateString(scope, script, "page", 1, null);
            } catch (RhinoException e) {
                // an error in the page's script stays in the page
            } finally {
                org.mozilla.javascript.Context.exit();
            }
        }

        /** The page's elements as its DOM shows them: tag, class, and the resolved source of media. */
        static String elements(Document page) {
            JsonArray list = new JsonArray();
            for (Element e : page.getAllElements()) {
                JsonObject element = new JsonObject();
                String src = e.absUrl("src");
                Element source = e.selectFirst("source[src]");
                element.addProperty("tagName", e.tagName().toUpperCase(Locale.ROOT));
                element.addProperty("className", e.className());
                element.addProperty("src", src);
                element.addProperty("currentSrc", src.isEmpty() && source != null ? source.absUrl("src") : src);
                list.add(element);
            }
            return list.toString();
        }
    }

    /** A site on 127.0.0.1: each path answers its bytes with the type its extension names; any other path is 404. */
    public static HttpServer site(Map<String, byte[]> files) throws IOException {
        Map<String, String> types = Map.of("html", "text/html", "mp4", "video/mp4", "mp3", "audio/mpeg",
                "jpg", "image/jpeg", "png", "image/png", "css", "text/css", "js", "text/javascript");
        return AppDriver.serve(exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = files.get(path);
            exchange.getResponseHeaders().set("Content-Type", types.getOrDefault(path.substring(path.lastIndexOf('.') + 1), "text/plain"));
            if (body == null || exchange.getRequestMethod().equals("HEAD")) {
                exchange.sendResponseHeaders(body == null ? 404 : 200, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
    }

    /**
     * Loads the page from the address bar and plays the WebView's part: it fetches the page, loads
     * the resources its elements name in their order, takes its title and finishes it.
     */
    public static WebView loadPage(PrivateMainActivity main, String page) throws IOException {
        main.urlInput.setText(page);
        main.urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebView webView = main.tabManager.currentTab.getWebView();
        Document doc = Jsoup.connect(page).get();
        ((ScriptWebView) Shadow.extract(webView)).page = doc;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        client.onPageStarted(webView, page, null);
        chrome.onProgressChanged(webView, 10);
        for (Element e : doc.select("[src], link[href]")) {
            client.onLoadResource(webView, e.hasAttr("src") ? e.absUrl("src") : e.absUrl("href"));
        }
        chrome.onReceivedTitle(webView, doc.title());
        chrome.onProgressChanged(webView, 100);
        client.onPageFinished(webView, page);
        shadowOf(Looper.getMainLooper()).idle();
        return webView;
    }

    /**
     * FileDownloader binds its download service; Robolectric runs no service by itself, so the
     * app's own service is created here and handed to the bind.
     */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        // Sharing one process, the service took over FileDownloader's message flow when created;
        // the app's side takes it back, as it holds it in its own process.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** The next test's app binds its own download service. */
    public static void unbindDownloadService() {
        FileDownloader.getImpl().unBindService();
    }

    /** Taps the floating download button; returns the drawer's quality list adapter. */
    public static ResolutionAdapter tapDownloadButton(PrivateMainActivity main) {
        long now = SystemClock.uptimeMillis();
        main.downloadButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        main.downloadButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("download drawer shown", main.drawer);
        ViewGroup root = (ViewGroup) main.drawer.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) {
                return (ResolutionAdapter) ((ListView) root.getChildAt(i)).getAdapter();
            }
        }
        throw new AssertionError("no quality list in the drawer");
    }

    /** The drawer's download button (its last row). */
    public static void clickDrawerDownload(PrivateMainActivity main) {
        ViewGroup root = (ViewGroup) main.drawer.getView();
        assertTrue(root.getChildAt(root.getChildCount() - 1).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Wi-Fi tips on screen (Wi-Fi only set and no Wi-Fi), or null. */
    public static BottomDialog wifiTips(PrivateMainActivity main) {
        return (BottomDialog) main.getSupportFragmentManager().findFragmentByTag("bottom_dialog");
    }

    /** Clicks one of the Wi-Fi tips' answers. */
    public static void answerWifiTips(PrivateMainActivity main, int buttonId) {
        assertNotNull("Wi-Fi tips shown", wifiTips(main));
        assertTrue(wifiTips(main).getView().findViewById(buttonId).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads the page, downloads the drawer's first quality (Continue, if the Wi-Fi tips ask) and waits until it finished. */
    public static DownloadTask download(PrivateMainActivity main, String page) throws IOException {
        loadPage(main, page);
        DownloadTask task = tapDownloadButton(main).formats.get(0);
        clickDrawerDownload(main);
        if (wifiTips(main) != null) {
            answerWifiTips(main, R.id.tv_continue);
        }
        AppDriver.waitFor(() -> {
            DownloadTask stored = DownloadManager.getInstance().findByFileName(main, task.getFileName());
            return stored != null && stored.status == 2;
        });
        return task;
    }
}
