/*
 * Runs the download path end to end: a page with one video is loaded, the drawer's single format
 * is downloaded from the local server, and the file, its stored record, its notifications and its
 * error code are checked. setUp fills the clip, starts the server, grants the network-state
 * permission and binds the download service; tearDown unbinds the service before stopping the
 * server. Each test polls with waitFor, since the download completes after the clicks return.
 */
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

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import analytics.DownloadTask;
import app.audio.ResolutionAdapter;
import app.media.DownloadManager;
import app.ui.DownloadErrorHelper;
import app.ui.FileStorage;
import app.ui.UserSettings;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

/**
 * Media found on a loaded page is picked in the download drawer and downloaded by FileDownloader
 * from a server on 127.0.0.1 into the download folder, with its record and notifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.ScriptWebView.class)
public class DownloadDrawerTest {
    HttpServer server;
    String base;
    final byte[] clip = new byte[200_000];
    Application app;

    @Before
    public void setUp() throws Exception {
        // Position-dependent bytes expose a dropped, repeated or reordered chunk that all-zero
        // content would hide: i = 1 gives 38, and i = 8 gives 255, stored as -1.
        for (int i = 0; i < clip.length; i++) {
            clip[i] = (byte) (i * 31 + 7);
        }
        // Only /media/clip.mp4 is served; the videos named by other.html and later.html have no
        // entry in the map.
        server = PageDriver.site(Map.of(
                "/travel-sunset.html", "<html><body><video src='/media/clip.mp4'></video></body></html>".getBytes(),
                "/other.html", "<html><body><video src='/media/gone.mp4'></video></body></html>".getBytes(),
                "/later.html", "<html><body><video src='/media/later.mp4'></video></body></html>".getBytes(),
                "/media/clip.mp4", clip));
        base = AppDriver.base(server);
        app = RuntimeEnvironment.getApplication();
        // Lets the app read the network state under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        PageDriver.bindDownloadService();
    }

    @After
    public void tearDown() {
        PageDriver.unbindDownloadService();
        server.stop(0);
    }

    /**
     * Reloads the record by file name on each call, so a poll sees the latest saved status rather
     * than the drawer's task object.
     */
    DownloadTask stored(DownloadTask task) {
        return DownloadManager.getInstance().findByFileName(app, task.getFileName());
    }

    /**
     * Returns the first posted notification whose text equals the given string resource, or null,
     * so a poll can wait for a state by its message.
     */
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
        PageDriver.loadPage(main, base + "/travel-sunset.html");

        ResolutionAdapter qualities = PageDriver.tapDownloadButton(main);
        // One video on the page gives one format, selected by default.
        assertEquals(1, qualities.getCount());
        assertEquals(0, qualities.selectedIndex);
        DownloadTask task = qualities.formats.get(0);
        assertEquals(base + "/media/clip.mp4", task.getUrl());
        PageDriver.clickDrawerDownload(main);
        // Continue lets the download start; the last test answers cancel instead.
        PageDriver.answerWifiTips(main, R.id.tv_continue);

        File file = task.getFile(app);
        assertEquals("clip.mp4", file.getName());
        // Waits for status 2 and the finished notification before reading the file, so the bytes
        // compared below are complete.
        AppDriver.waitFor(() -> stored(task) != null && stored(task).status == 2 && notificationOf(R.string.finished) != null);
        assertEquals(FileStorage.getDownloadDir(app), file.getParent());
        assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
        assertEquals(clip.length, stored(task).getSize());
        Notification finished = notificationOf(R.string.finished);
        // The finished notice is posted on the "download" channel, while a separate "downloaded"
        // channel is also expected to exist.
        assertEquals("download", finished.getChannelId());
        assertEquals("clip.mp4", finished.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("downloaded"));
    }

    @Test
    public void missingFileEndsAsNetworkErrorWithoutAFile() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        PageDriver.loadPage(main, base + "/other.html");
        DownloadTask task = PageDriver.tapDownloadButton(main).formats.get(0);
        PageDriver.clickDrawerDownload(main);
        PageDriver.answerWifiTips(main, R.id.tv_continue);

        String path = task.getFilePath(app);
        // The error code is looked up by the file's path, as in the last test; the poll ends at
        // the first nonzero code.
        AppDriver.waitFor(() -> DownloadErrorHelper.getErrorCode(main, path) != 0);
        assertEquals(1, DownloadErrorHelper.getErrorCode(main, path));
        assertFalse(new File(path).exists());
        // The record survives the failure so it can be retried, but does not reach status 2.
        assertNotNull("record kept for a retry", stored(task));
        assertNotEquals(2, stored(task).status);
        // The failure leaves the browser tab and the activity alive.
        assertTrue(main.tabManager.currentTab != null && !main.isFinishing());
    }

    @Test
    public void waitingForWifiKeepsTheDownloadBackOnMobileData() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        PageDriver.loadPage(main, base + "/later.html");
        DownloadTask task = PageDriver.tapDownloadButton(main).formats.get(0);
        PageDriver.clickDrawerDownload(main);
        PageDriver.answerWifiTips(main, R.id.tv_cancel);

        String path = task.getFilePath(app);
        AppDriver.waitFor(() -> DownloadErrorHelper.getErrorCode(main, path) != 0);
        // Declining the prompt is expected to end in code 4, with no file written and the
        // mobile-data setting left off.
        assertEquals(4, DownloadErrorHelper.getErrorCode(main, path));
        assertFalse(new File(path).exists());
        assertFalse(UserSettings.getInstance(app).useMobileData);
    }
}
