package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.audio.ImageListFragment;
import app.audio.VideoListFragment;
import app.media.DownloadManager;
import app.ui.FileItem;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

/** J7: the files screen, opened from the main menu: downloads list with rename and delete, device media tabs. */
@RunWith(RobolectricTestRunner.class)
public class FilesScreenTest {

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
        File clip = AppDriver.finishedDownload(main, "clip.mp4", 2);
        DeviceMedia.install();
        File sdcard = Environment.getExternalStorageDirectory();
        DeviceMedia.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(sdcard, "DCIM/Camera/trip.mp4"), "video/mp4");
        DeviceMedia.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(sdcard, "Pictures/sea.jpg"), "image/jpeg");

        PrivateContentActivity files = AppDriver.openFromMenu(main, 3, PrivateContentActivity.class);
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
        AppDriver.waitFor(() -> !renamed.exists());
        assertNull(DownloadManager.getInstance().findByFileName(files, "holiday.mp4"));
        assertTrue(DownloadManager.getInstance().getAllTasks(files).isEmpty());
        assertFalse(AppDriver.visibleTexts(list).contains("holiday.mp4"));

        // the device's videos and images, from the media index, in their tabs
        files.findViewById(R.id.ll_video).performClick();
        AppDriver.waitFor(() -> fragment(files, VideoListFragment.class) != null
                && names(fragment(files, VideoListFragment.class).videoAdapter.items).contains("trip.mp4"));
        files.findViewById(R.id.ll_image).performClick();
        AppDriver.waitFor(() -> fragment(files, ImageListFragment.class) != null
                && names(fragment(files, ImageListFragment.class).imageAdapter.items).contains("sea.jpg"));
        assertEquals(2, files.viewPager.getCurrentItem());
    }
}
