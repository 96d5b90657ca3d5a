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
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import analytics.DownloadTask;
import app.audio.ImageListFragment;
import app.audio.VideoListFragment;
import app.media.DownloadManager;
import app.ui.FileItem;
import app.ui.FileStorage;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

/** J7: the files screen, opened from the main menu: downloads list with rename and delete, device media tabs. */
@RunWith(RobolectricTestRunner.class)
public class FilesScreenTest {

    /** Grants storage access, stores a finished download of {@code name} and returns its file. */
    static File finishedDownload(Activity activity, String name, int type) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String dir = FileStorage.getDownloadDir(activity);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        DownloadTask task = new DownloadTask();
        task.url = "http://127.0.0.1/page.html";
        task.sourceUrl = "http://127.0.0.1/" + name;
        task.fileName = name;
        task.directory = dir;
        task.type = type;
        task.status = 2;
        task.createdTime = System.currentTimeMillis();
        DownloadManager.getInstance().insertTask(activity, task);
        return file;
    }

    /** Main screen menu → files, as the user opens it. */
    static PrivateContentActivity openFiles(PrivateMainActivity main) {
        main.findViewById(R.id.main_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        Intent intent = nextStarted(main, PrivateContentActivity.class);
        PrivateContentActivity files = Robolectric.buildActivity(PrivateContentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return files;
    }

    static Intent nextStarted(Activity from, Class<?> target) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && target.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + target.getSimpleName() + " started");
    }

    /** Runs the main looper until the condition holds (loads run on their own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        }
        assertTrue(condition.getAsBoolean());
    }

    static <T extends Fragment> T fragment(PrivateContentActivity files, Class<T> type) {
        for (Fragment f : files.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static List<String> names(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object item : items == null ? new ArrayList<>() : items) {
            out.add(((FileItem) item).file.getName());
        }
        return out;
    }

    /** Clicks an action of the row's bottom sheet. */
    static void rowAction(ListView list, int row, int action) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.action_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    @Test
    public void filesScreenListsRenamesDeletesAndShowsDeviceMedia() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        File clip = finishedDownload(main, "clip.mp4", 2);
        DeviceMedia.install();
        File sdcard = Environment.getExternalStorageDirectory();
        DeviceMedia.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(sdcard, "DCIM/Camera/trip.mp4"), "video/mp4");
        DeviceMedia.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(sdcard, "Pictures/sea.jpg"), "image/jpeg");

        PrivateContentActivity files = openFiles(main);
        ListView list = files.findViewById(R.id.list_view);
        assertTrue(AppDriver.visibleTexts(list).contains("clip.mp4"));

        // rename: an empty name is refused (the button stays off), a new name renames file and row
        rowAction(list, 1, R.id.vt_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.file_name);
        assertEquals("clip", name.getText().toString());
        name.setText("  ");
        assertFalse(rename.findViewById(R.id.tv_rename).isEnabled());
        name.setText("holiday");
        assertTrue(rename.findViewById(R.id.tv_rename).isEnabled());
        rename.findViewById(R.id.tv_rename).performClick();
        File renamed = new File(clip.getParent(), "holiday.mp4");
        assertTrue(renamed.exists());
        assertFalse(clip.exists());
        assertTrue(AppDriver.visibleTexts(list).contains("holiday.mp4"));
        assertEquals("holiday.mp4", DownloadManager.getInstance().getAllTasks(files).get(0).getFileName());

        // delete: confirmed, removes the file and the record
        rowAction(list, 1, R.id.vt_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        waitFor(() -> !renamed.exists());
        assertNull(DownloadManager.getInstance().findByFileName(files, "holiday.mp4"));
        assertTrue(DownloadManager.getInstance().getAllTasks(files).isEmpty());
        assertFalse(AppDriver.visibleTexts(list).contains("holiday.mp4"));

        // the device's videos and images, from the media index, in their tabs
        files.findViewById(R.id.ll_video).performClick();
        waitFor(() -> fragment(files, VideoListFragment.class) != null
                && names(fragment(files, VideoListFragment.class).videoAdapter.items).contains("trip.mp4"));
        files.findViewById(R.id.ll_image).performClick();
        waitFor(() -> fragment(files, ImageListFragment.class) != null
                && names(fragment(files, ImageListFragment.class).imageAdapter.items).contains("sea.jpg"));
        assertEquals(2, files.viewPager.getCurrentItem());
    }
}
