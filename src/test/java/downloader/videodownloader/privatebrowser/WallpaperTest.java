/*
 * Robolectric tests drive the app's files screen and image viewer to check that a downloaded image
 * becomes the home-screen or lock-screen wallpaper, and that the option is offered only where it
 * should be. Each test writes a real PNG into the default download directory and records it in
 * DownloadManager through downloadedImage. It then clicks through the row's more menu or the
 * viewer's button and a confirm alert, and reads the results back from Robolectric's
 * WallpaperManager shadow under FLAG_SYSTEM and FLAG_LOCK. The main looper is idled after clicks
 * so that posted dialog and wallpaper work has run before anything is asserted. The last test
 * switches a remote-config default to check the wallpaper home tile and the bundled page it loads.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;

import analytics.DownloadTask;
import app.media.DownloadManager;
import app.media.extract.WebsiteItem;
import browser.home.BrowserTab;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.ui.FileStorage;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.self.activity.DisplayImageActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

/** A downloaded image set as wallpaper from the files screen's Downloads sheet. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Writes a solid blue ARGB_8888 bitmap of the given size as a PNG at quality 100 and returns
     * the file. Tests later compare the wallpaper bitmap's width and height with these sizes, for
     * example 48 and 32 for sunset.png. mkdirs lets the first call create the download directory
     * and does nothing harmful when the directory already exists.
     */
    static File png(File dir, String name, int width, int height) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The record a finished image download leaves in the app's download store. */
    static DownloadTask downloadedImage(Application app, File file) {
        // fileName and directory point at the written PNG, and the second test reaches the same
        // file through getFile(app) to delete it.
        DownloadTask task = new DownloadTask();
        task.url = "http://127.0.0.1/page.html";
        task.sourceUrl = "http://127.0.0.1/" + file.getName();
        task.fileName = file.getName();
        task.directory = file.getParent();
        // The third test changes only type, to 2, and then expects the wallpaper action to be
        // hidden, so these tests rely on type 3 being what offers it.
        task.type = 3;
        task.status = 2;
        // The inserted task is returned so that tests can use its id, which the third test matches
        // against list rows, and can update it or delete its file afterwards.
        DownloadManager.getInstance().insertTask(app, task);
        return task;
    }

    /**
     * Idles the main looper first, since a dialog shown through posted work does not exist until
     * that work runs. The cast throws ClassCastException if the latest dialog is not an AppCompat
     * AlertDialog.
     */
    static AlertDialog latestAlert() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void setsADownloadedImageAsHomeScreenWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = png(new File(FileStorage.getDefaultDownloadDir(app)), "sunset.png", 48, 32);
        downloadedImage(app, image);

        // Reaches the files screen through the main activity's menu, the path a user takes,
        // instead of building the activity directly.
        PrivateContentActivity files = AppDriver.openFromMenu(AppDriver.startMain(), 3, PrivateContentActivity.class);

        ListView list = files.downloadsFragment.listView;
        View row = null;
        // Scans every adapter position for the sunset.png record and builds its row with getView.
        // If the record is not listed, row stays null and the assertion below fails; if several
        // records match, the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("sunset.png".equals(files.downloadsFragment.adapter.items.get(i).fileName)) {
                row = list.getAdapter().getView(i, null, list);
            }
        }
        assertNotNull("the download is listed", row);
        row.findViewById(R.id.action_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The more button shows a sheet as the latest dialog, and its set-wallpaper entry then
        // opens the confirm alert that latestAlert returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.vt_set_wallpaper).performClick();

        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        // Checked before confirming, so a non-null bitmap afterwards can only come from the
        // confirm.
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The positive button sets the home screen, and the final assertion shows the lock screen
        // stays unset. The expected 48 by 32 size matches the PNG written above, so the file's own
        // pixels were used.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap home = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull("home screen wallpaper set", home);
        assertEquals(48, home.getWidth());
        assertEquals(32, home.getHeight());
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    /** The image viewer a tapped image download opens; its "set as wallpaper" button. */
    static void setFromViewer(Application app, DownloadTask task, int button) {
        // Opens the viewer the way a tapped download does, with the task under the "record" extra;
        // setup() takes the activity through create, start and resume before the button is
        // clicked. The button argument picks the target in the confirm alert: these tests use
        // positive for the home screen and negative for the lock screen.
        Intent intent = new Intent(app, DisplayImageActivity.class).putExtra("record", task);
        DisplayImageActivity viewer = Robolectric.buildActivity(DisplayImageActivity.class, intent).setup().get();
        viewer.findViewById(R.id.setting_layout).performClick();
        latestAlert().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockScreenChoiceSetsOnlyTheLockScreenAndAMissingFileSetsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        File dir = new File(FileStorage.getDefaultDownloadDir(app));

        // The record still exists but its file is deleted, so confirming with the positive button
        // must leave the home screen unset.
        DownloadTask gone = downloadedImage(app, png(dir, "gone.png", 8, 8));
        gone.getFile(app).delete();
        setFromViewer(app, gone, DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // This uses the same WallpaperManager, so the final null check on FLAG_SYSTEM also shows
        // that the missing-file attempt set nothing later on. The expected width of 20 is
        // night.png's width.
        setFromViewer(app, downloadedImage(app, png(dir, "night.png", 20, 10)), DialogInterface.BUTTON_NEGATIVE);
        Bitmap lock = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK);
        assertNotNull(lock);
        assertEquals(20, lock.getWidth());
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void setWallpaperIsOfferedOnlyForFinishedImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(FileStorage.getDefaultDownloadDir(app));
        DownloadTask image = downloadedImage(app, png(dir, "done.png", 8, 8));
        // The video record's file is a PNG as well, so only its stored type, changed to 2 and
        // written back with updateTask, separates it from the image.
        DownloadTask video = downloadedImage(app, png(dir, "clip.mp4", 8, 8));
        video.type = 2;
        DownloadManager.getInstance().updateTask(app, video);

        // Built directly and made visible; idling the looper lets the list load before it is read.
        PrivateContentActivity files = Robolectric.buildActivity(PrivateContentActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = files.downloadsFragment.listView;
        int checked = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DownloadTask item = files.downloadsFragment.adapter.items.get(i);
            // Only rows with a stored id are checked, and checked must reach 2, so both records
            // have to appear as such rows.
            if (item.id > 0) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.action_more).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                View action = ShadowDialog.getLatestDialog().findViewById(R.id.vt_set_wallpaper);
                boolean isImage = item.id == image.id;
                assertEquals(isImage ? View.VISIBLE : View.GONE, action.getVisibility());
                checked++;
            }
        }
        assertEquals(2, checked);
        // The ids must differ, or isImage would also be true for the video row.
        assertTrue(video.id != image.id);
    }

    /**
     * The fr-rFR qualifier sets the locale, which the gallery URL is expected to carry as lang=fr.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void wallpaperTileShowsOnlyWhenEnabledAndOpensTheShippedGallery() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        // With no remote-config default set, no gate item may have type 1.
        for (WebsiteItem item : main.tabManager.currentTab.gateItems) {
            assertTrue("no wallpaper tile by default", item.type != 1);
        }

        // The default is set only around populateGateItems and then cleared, so the rebuilt items
        // include the wallpaper tile while remote config afterwards has no defaults again.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("is_enable_wallpaper", "1"));
        BrowserTab tab = main.tabManager.currentTab;
        tab.populateGateItems(main);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
        AppDriver.tapHomeTile(tab, 1);
        // The tile must load the bundled grid page in the tab's WebView, with the locale's
        // language in the query.
        String url = shadowOf(tab.webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/grid/list.html?lang=fr", url);
        // The asset must exist and must not be empty: read() returns -1 for an empty file and 0
        // for a zero first byte, and both fail the check.
        try (InputStream page = main.getAssets().open("grid/list.html")) {
            assertTrue(page.read() > 0);
        }
    }
}
