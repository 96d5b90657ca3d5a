package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import analytics.DownloadTask;
import app.audio.ResolutionAdapter;
import app.media.DownloadManager;
import app.ui.DownloadErrorHelper;
import app.ui.FileStorage;
import app.ui.UserSettings;
import browser.home.BrowserTab;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import me.shaohui.bottomdialog.BottomDialog;

/**
 * J4: media found on a page is picked in the download drawer and downloaded by FileDownloader
 * from a server on 127.0.0.1 into the download folder, with its record and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadDrawerTest {
    HttpServer server;
    String base;
    final byte[] clip = new byte[200_000];
    Application app;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < clip.length; i++) {
            clip[i] = (byte) (i * 31 + 7);
        }
        server = AppDriver.serve(exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/media/clip.mp4");
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            if (!found || exchange.getRequestMethod().equals("HEAD")) {
                exchange.sendResponseHeaders(found ? 200 : 404, -1);
            } else {
                exchange.sendResponseHeaders(200, clip.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(clip);
                }
            }
            exchange.close();
        });
        base = AppDriver.base(server);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // FileDownloader binds its download service; Robolectric runs no service by itself, so
        // the app's own service is created here and handed to the bind.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        // Sharing one process, the service took over FileDownloader's message flow when created;
        // the app's side takes it back, as it holds it in its own process.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    @After
    public void tearDown() {
        // The next test's app binds its own download service.
        FileDownloader.getImpl().unBindService();
        server.stop(0);
    }

    /**
     * A page whose player loads the media: the media goes into the detected list the way the
     * tab's WebViewClient (VideoWebViewClient.onLoadResource) puts a loaded resource there.
     */
    static void openPageWithMedia(PrivateMainActivity main, String page, String media) {
        BrowserTab tab = main.tabManager.currentTab;
        tab.loadUrl(page);
        WebView webView = tab.getWebView();
        analytics.DownloadManager.getInstance().addMediaDownload(webView.getContext(), media, webView.getUrl(), webView.getTitle(), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the floating download button; returns the drawer's quality list adapter. */
    static ResolutionAdapter tapDownloadButton(PrivateMainActivity main) {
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
    static void clickDrawerDownload(PrivateMainActivity main) {
        ViewGroup root = (ViewGroup) main.drawer.getView();
        assertTrue(root.getChildAt(root.getChildCount() - 1).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With Wi-Fi only set and no Wi-Fi, the tips ask first; clicks one of its answers. */
    static void answerWifiTips(PrivateMainActivity main, int buttonId) {
        BottomDialog tips = (BottomDialog) main.getSupportFragmentManager().findFragmentByTag("bottom_dialog");
        assertNotNull("Wi-Fi tips shown", tips);
        assertTrue(tips.getView().findViewById(buttonId).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    DownloadTask stored(DownloadTask task) {
        return DownloadManager.getInstance().findByFileName(app, task.getFileName());
    }

    Notification notificationOf(int status) {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        for (Notification n : nm.getAllNotifications()) {
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (text != null && text.toString().equals(app.getString(status))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void picksQualityAndDownloadsIntoDownloadFolder() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        openPageWithMedia(main, base + "/watch.html", base + "/media/clip.mp4");

        ResolutionAdapter qualities = tapDownloadButton(main);
        assertEquals(1, qualities.getCount());
        assertEquals(0, qualities.selectedIndex);
        DownloadTask task = qualities.formats.get(0);
        assertEquals(base + "/media/clip.mp4", task.getUrl());
        clickDrawerDownload(main);
        answerWifiTips(main, R.id.tv_continue);

        File file = task.getFile(app);
        AppDriver.waitFor(() -> stored(task) != null && stored(task).status == 2 && notificationOf(R.string.finished) != null);
        assertEquals(FileStorage.getDownloadDir(app), file.getParent());
        assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
        assertEquals(clip.length, stored(task).getSize());
        Notification finished = notificationOf(R.string.finished);
        assertEquals("download", finished.getChannelId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("downloaded"));
    }

    @Test
    public void missingFileEndsAsNetworkErrorWithoutAFile() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        openPageWithMedia(main, base + "/other.html", base + "/media/gone.mp4");
        DownloadTask task = tapDownloadButton(main).formats.get(0);
        clickDrawerDownload(main);
        answerWifiTips(main, R.id.tv_continue);

        String path = task.getFilePath(app);
        AppDriver.waitFor(() -> DownloadErrorHelper.getErrorCode(main, path) != 0);
        assertEquals(1, DownloadErrorHelper.getErrorCode(main, path));
        assertFalse(new File(path).exists());
        assertNotNull("record kept for a retry", stored(task));
        assertNotEquals(2, stored(task).status);
        assertTrue(main.tabManager.currentTab != null && !main.isFinishing());
    }

    @Test
    public void waitingForWifiKeepsTheDownloadBackOnMobileData() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        openPageWithMedia(main, base + "/later.html", base + "/media/later.mp4");
        DownloadTask task = tapDownloadButton(main).formats.get(0);
        clickDrawerDownload(main);
        answerWifiTips(main, R.id.tv_cancel);

        String path = task.getFilePath(app);
        AppDriver.waitFor(() -> DownloadErrorHelper.getErrorCode(main, path) != 0);
        assertEquals(4, DownloadErrorHelper.getErrorCode(main, path));
        assertFalse(new File(path).exists());
        assertFalse(UserSettings.getInstance(app).useMobileData);
    }
}
