/*
 * Loads test pages into the main activity's browser tab from a local HTTP server and checks which
 * media addresses are recorded for each page, how the download button and drawer reflect them, and
 * what the page's JavaScript bridges add. setUp builds the served site before each test, and
 * tearDown stops it. The helper detected reads the per-page list that detection fills, so each
 * assertion compares a whole ordered list of media addresses.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.DownloadManager;
import analytics.DownloadTask;
import analytics.MediaInfo;
import app.audio.ResolutionAdapter;
import app.media.extract.MediaLinkParser;
import app.media.extract.MediaUrlBridge;
import app.media.extract.WebDownloadBridge;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

/** The tab's own WebView clients find the media a page loads; the download button shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.ScriptWebView.class)
public class DetectMediaTest {
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        // Every media path serves the same 1024 bytes, so detection here can only be told apart by
        // addresses and markup.
        byte[] media = new byte[1024];
        server = PageDriver.site(Map.of(
                "/watch.html", ("<html><head><title>Watch</title><link rel='stylesheet' href='/style.css'>"
                        + "<script src='/app.js'></script></head><body><video src='/ads_videos/promo.mp4'></video>"
                        + "<video controls><source src='/media/clip.mp4'></video><audio src='/media/song.mp3'></audio>"
                        + "<img src='/img/photo.jpg'><img src='/img/boats.png'></body></html>").getBytes(),
                "/about.html", "<html><head><link rel='stylesheet' href='/style.css'><script src='/app.js'></script></head></html>".getBytes(),
                "/player.html", "<html><body><div id='player'></div></body></html>".getBytes(),
                "/style.css", new byte[16], "/app.js", new byte[16], "/media/clip.mp4", media, "/media/song.mp3", media,
                "/img/photo.jpg", media, "/img/boats.png", media,
                "/list.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=900,PROGRESSIVE-URI=\"/media/clip.mp4\"\n".getBytes()));
        base = AppDriver.base(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Returns the media addresses registered for page, in the list's order; the assertions show
     * each entry's pageUrl field holds the media address, not the page's.
     */
    static List<String> detected(String page) {
        List<String> urls = new ArrayList<>();
        for (MediaInfo info : DownloadManager.getInstance().getTasksFor(page)) {
            urls.add(info.pageUrl);
        }
        return urls;
    }

    @Test
    public void pageMediaIsDetectedAndOfferedInTheDrawerOnATap() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        String page = base + "/watch.html";
        WebView webView = PageDriver.loadPage(main, page);
        // detected(page) looks the list up by this same string, so the tab must report exactly the
        // URL that was requested.
        assertEquals(page, main.tabManager.currentTab.getCurrentUrl());
        // the ad video is left out; the page's scripts keep what the page loaded, and open nothing
        assertEquals(List.of(base + "/media/clip.mp4", base + "/media/song.mp3", base + "/img/photo.jpg", base + "/img/boats.png"),
                detected(page));
        assertTrue(main.downloadButton.isSelected());
        assertTrue(((PageDriver.ScriptWebView) Shadow.extract(webView)).scripts.isEmpty());
        // No drawer exists until the download button is tapped, so finding media builds none.
        assertNull(main.drawer);

        // a tap opens the drawer with all four, named from their own addresses
        ResolutionAdapter offered = PageDriver.tapDownloadButton(main);
        List<String> names = new ArrayList<>();
        for (DownloadTask task : offered.formats) {
            names.add(task.getFileName());
            // Each offered task carries the page it was found on as its referer.
            assertEquals(page, task.referer);
        }
        // The size check plus containsAll pins the set to exactly these four names while leaving
        // their order free; names.toString() is the failure message.
        assertEquals(4, names.size());
        assertTrue(names.toString(), names.containsAll(List.of("clip.mp4", "song.mp3", "photo.jpg", "boats.png")));

        String plain = base + "/about.html";
        // A page with only a stylesheet and a script must clear the list and the button, so state
        // from the watch page does not carry into the next one.
        PageDriver.loadPage(main, plain);
        assertTrue(detected(plain).isEmpty());
        assertFalse(main.downloadButton.isSelected());
    }

    @Test
    public void aPlaylistFetchedWithoutACookieForItsPageStillListsItsVariant() {
        List<MediaInfo> found = new ArrayList<>();
        // found is filled before the call returns, since the assertion follows with no wait; the
        // playlist holds one EXT-X-STREAM-INF entry, so one result is expected.
        MediaLinkParser.fetchHlsVariants(base + "/list.m3u8", found, base + "/player.html", "Talk", 0, "");
        assertEquals(1, found.size());
    }

    @Test
    public void thePageScriptReportsMediaThroughTheTabsBridges() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        String page = base + "/player.html";
        WebView webView = PageDriver.loadPage(main, page);
        assertTrue(detected(page).isEmpty());

        // The player's source as the page's script hands it over: kept though it names no type.
        PageDriver.ScriptWebView shadow = Shadow.extract(webView);
        ((WebDownloadBridge) shadow.getJavascriptInterface("GetPear")).processVideo(base + "/stream?id=7");
        // The interface the tab registered as "GetPear" is called directly, as the page's script
        // would; idling the main looper then runs whatever that call posted, so the list is read
        // after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(base + "/stream?id=7"), detected(page));
        assertTrue(main.downloadButton.isSelected());

        // An image the page script picks replaces the page's list.
        ((MediaUrlBridge) shadow.getJavascriptInterface("GetImageUrl")).getImageUrl(base + "/img/wall.png");
        // The image bridge is likewise called directly and the looper flushed before the replaced
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(base + "/img/wall.png"), detected(page));
        // After the replace the list holds one entry, so get(0) is the picked image, whose type is
        // expected to be 3.
        assertEquals(3, DownloadManager.getInstance().getTasksFor(page).get(0).type);
    }
}
