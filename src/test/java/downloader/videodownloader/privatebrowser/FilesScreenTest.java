/*
 * Drives the app from the main screen through two page downloads, a video page and an image page
 * served by a local HttpServer, into the files screen. The test then checks the downloads list,
 * the video and image tabs filled from the media index, and the rename and delete row actions.
 * setUp starts the server and binds the download service before each test, and tearDown undoes
 * both, so every test gets its own server. The helpers find a started activity by class, search
 * fragments nested inside the tab pages, turn adapter items into file names, and locate a list row
 * by the text it shows.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.audio.ImageListFragment;
import app.audio.VideoListFragment;
import app.media.DownloadManager;
import app.ui.FileItem;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.activity.PrivateSettingActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

/**
 * Media downloaded through the drawer reach the files screen (main menu): the downloads list
 * with rename and delete, and, through the media scanner, the video and image tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.ScriptWebView.class)
public class FilesScreenTest {
    /**
     * Created in setUp and stopped in tearDown with no delay, so no server outlives a test.
     */
    HttpServer server;
    /**
     * Address prefix of the server; page paths such as /travel.html are appended to it.
     */
    String base;

    @Before
    public void setUp() throws Exception {
        // Each page points at one media file on the same server, whose body is zero bytes of a
        // fixed size (40000 for the clip, 3000 for the image), so each download has known content.
        server = PageDriver.site(Map.of(
                "/travel.html", "<html><body><video src='/media/clip.mp4'></video></body></html>".getBytes(),
                "/photos.html", "<html><body><img src='/img/boats.png'></body></html>".getBytes(),
                "/media/clip.mp4", new byte[40_000], "/img/boats.png", new byte[3000]));
        base = AppDriver.base(server);
        // Storage and network-state permissions are granted up front so no runtime permission
        // request interrupts the download flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Bound here and unbound in tearDown, so the service lasts exactly one test.
        PageDriver.bindDownloadService();
    }

    @After
    public void tearDown() {
        PageDriver.unbindDownloadService();
        server.stop(0);
    }

    /**
     * Drains the activities started from the given one. It skips implicit intents (null component)
     * and other classes, and returns the first whose class name matches. Skipped intents are
     * consumed, so a later call cannot see them, and the helper fails once the queue is empty.
     */
    static Intent nextStarted(Activity from, Class<?> target) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && target.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + target.getSimpleName() + " started");
    }

    static <T extends Fragment> T fragment(PrivateContentActivity files, Class<T> type) {
        return fragment(files.getSupportFragmentManager(), type);
    }

    /** The tab pages hold their lists as child fragments. */
    static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Depth-first: a matching fragment is returned before any children are searched,
            // otherwise the search descends into its child manager; the result is null only when
            // no fragment at any depth matches.
            T found = type.isInstance(f) ? type.cast(f) : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A null list gives an empty result, so the waitFor conditions stay false until the adapter
     * has items; an item that is not a FileItem makes the cast throw.
     */
    static List<String> names(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object item : items == null ? new ArrayList<>() : items) {
            out.add(((FileItem) item).file.getName());
        }
        return out;
    }

    /** The row of the list that shows this name. */
    static int rowOf(ListView list, String name) {
        // Each row view is built fresh with no recycled view, so its texts reflect the adapter's
        // current data; with duplicate names the lowest index wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppDriver.visibleTexts(list.getAdapter().getView(i, null, list)).contains(name)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + name);
    }

    /** Clicks an action of the row's bottom sheet. */
    static void rowAction(ListView list, int row, int action) {
        // The more button opens the row's bottom sheet, and the action is then clicked on the
        // newest dialog, which must be that sheet.
        list.getAdapter().getView(row, null, list).findViewById(R.id.action_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    @Test
    public void downloadsAreListedRenamedDeletedAndReachTheMediaTabs() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        File clip = PageDriver.download(main, base + "/travel.html").getFile(main);
        File boats = PageDriver.download(main, base + "/photos.html").getFile(main);

        // "Sync to gallery" (on by default) hands both files to the media scanner, which indexes them
        Set<String> scanned = ShadowMediaScannerConnection.getSavedPaths();
        // The scanned set is the failure message, so a miss shows which paths did reach the
        // scanner.
        assertTrue(scanned.toString(), scanned.containsAll(List.of(clip.getAbsolutePath(), boats.getAbsolutePath())));
        // The media index is filled by hand with the two downloads plus a camera video that was
        // never downloaded, so the video tab must show more than the downloads.
        DeviceMedia.install();
        DeviceMedia.index(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4");
        DeviceMedia.index(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, boats, "image/png");
        File sdcard = Environment.getExternalStorageDirectory();
        DeviceMedia.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(sdcard, "DCIM/Camera/trip.mp4"), "video/mp4");

        // Menu position 3 opens the files screen, which starts on its downloads list.
        PrivateContentActivity files = AppDriver.openFromMenu(main, 3, PrivateContentActivity.class);
        ListView list = files.findViewById(R.id.list_view);
        assertTrue(AppDriver.visibleTexts(list).containsAll(List.of("clip.mp4", "boats.png")));

        // the downloads and the device's own media, from the media index, in their tabs
        files.findViewById(R.id.ll_video).performClick();
        // The tab fragments load asynchronously, so the test polls until the fragment exists and
        // its adapter holds both the downloaded clip and the camera video.
        AppDriver.waitFor(() -> fragment(files, VideoListFragment.class) != null
                && names(fragment(files, VideoListFragment.class).videoAdapter.items).containsAll(List.of("clip.mp4", "trip.mp4")));
        files.findViewById(R.id.ll_image).performClick();
        AppDriver.waitFor(() -> fragment(files, ImageListFragment.class) != null
                && names(fragment(files, ImageListFragment.class).imageAdapter.items).contains("boats.png"));
        // The image tab is page index 2 of the view pager.
        assertEquals(2, files.viewPager.getCurrentItem());
        // Back to the downloads tab, so the list rows used below are the live ones.
        files.findViewById(R.id.ll_downloads).performClick();

        // rename: an empty name is refused (the button stays off), a new name renames file and row
        rowAction(list, rowOf(list, "clip.mp4"), R.id.vt_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.file_name);
        // The dialog fills in the name without its extension, and the extension is kept on rename,
        // so typing "holiday" gives holiday.mp4.
        assertEquals("clip", name.getText().toString());
        // A name of only spaces counts as empty and keeps the button disabled.
        name.setText("  ");
        assertFalse(rename.findViewById(R.id.tv_rename).isEnabled());
        name.setText("holiday");
        assertTrue(rename.findViewById(R.id.tv_rename).isEnabled());
        rename.findViewById(R.id.tv_rename).performClick();
        File renamed = new File(clip.getParent(), "holiday.mp4");
        assertTrue(renamed.exists());
        assertFalse(clip.exists());
        assertTrue(AppDriver.visibleTexts(list).contains("holiday.mp4"));
        // The download record follows the rename and is found under the new name.
        assertEquals("holiday.mp4", DownloadManager.getInstance().findByFileName(files, "holiday.mp4").getFileName());

        // delete: confirmed, removes the file and the record
        rowAction(list, rowOf(list, "holiday.mp4"), R.id.vt_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // Deletion finishes asynchronously, hence the wait before checking the record.
        AppDriver.waitFor(() -> !renamed.exists());
        assertNull(DownloadManager.getInstance().findByFileName(files, "holiday.mp4"));
        // Of the two downloads, only the image record is left.
        assertEquals(1, DownloadManager.getInstance().getAllTasks(files).size());
        assertFalse(AppDriver.visibleTexts(list).contains("holiday.mp4"));

    }

    @Test
    public void withSyncToGalleryOffADownloadIsNotScanned() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        // Menu position 7 opens the settings; one click on the sync row turns the option, on by
        // default, off.
        PrivateSettingActivity settings = AppDriver.openFromMenu(main, 7, PrivateSettingActivity.class);
        settings.findViewById(R.id.rl_sync_gallery).performClick();
        File clip = PageDriver.download(main, base + "/travel.html").getFile(main);
        assertTrue(clip.exists());
        // The file is written, yet no path was handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }
}
