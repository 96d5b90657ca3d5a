/*
 * Drives the files screen, opened from the main activity's menu item 3, against downloads created
 * by finishedDownload, plus one direct call to the name sort. Tests find rows by file name with
 * row, act on them through the adapter's views, the menu and dialogs, then check the files on
 * disk, the stored records and the fragment's selectionMode. The delete is awaited with waitFor
 * before anything is checked.
 */
package downloader.videodownloader.privatebrowser;

import static downloader.videodownloader.privatebrowser.AppDriver.finishedDownload;
import static downloader.videodownloader.privatebrowser.AppDriver.waitFor;
import static downloader.videodownloader.privatebrowser.FilesScreenTest.rowAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import analytics.DownloadTask;
import app.media.DownloadManager;
import app.media.MediaUtils;
import app.ui.DownloadErrorHelper;
import app.ui.FileItem;
import app.ui.FileStorage;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

/** Files screen rules: a retry that moves a download, name order, names in use, multi-select delete, and how the selection mode ends. */
@RunWith(RobolectricTestRunner.class)
public class FilesRulesTest {

    /**
     * Scans the fragment's rows in order and returns the first index whose file name matches; an
     * absent name fails the test with that name in the message.
     */
    static int row(PrivateContentActivity files, String name) {
        for (int i = 0; i < files.downloadsFragment.rows.size(); i++) {
            if (name.equals(files.downloadsFragment.rows.get(i).getFileName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void aRetryAfterNoSpaceMovesANameWithoutADotToTheDownloadFolder() throws Exception {
        PrivateContentActivity files = AppDriver.openFromMenu(AppDriver.startMain(), 3, PrivateContentActivity.class);
        // Deleting the file leaves only its record, which the next lines turn into a failed
        // download.
        finishedDownload(files, "clip", 2).delete();
        DownloadTask task = DownloadManager.getInstance().findByFileName(files, "clip");
        // status 1 and a directory inside the app's own files folder, saved through updateTask,
        // give the state the retry must move out of.
        task.status = 1;
        task.directory = files.getFilesDir().getAbsolutePath();
        DownloadManager.getInstance().updateTask(files, task);
        // Recorded after the directory change, so the failure is filed under the path the task now
        // reports.
        DownloadErrorHelper.recordFailure(task.getFilePath(files), 2, "no space");
        files.downloadsFragment.refreshList();

        // Tapping the failed row retries it; its record must then name the download folder.
        OpenFileTest.tapRow(files.findViewById(R.id.list_view), "clip");
        assertEquals(FileStorage.getDownloadDir(files), DownloadManager.getInstance().findByFileName(files, "clip").getDirectory(files));
    }

    @Test
    public void sortingByNamePutsANameBeforeTheLongerNamesItBegins() {
        List<FileItem> folders = new ArrayList<>();
        // "Trips 2019" goes in first; String.compareTo would keep it first, since 'T' (84) sorts
        // before 't' (116), so the expected order needs the shorter name to come before the longer
        // one it begins, ignoring case.
        for (String name : new String[]{"Trips 2019", "trips"}) {
            FileItem folder = new FileItem();
            // Relative File objects suffice, as only their names are compared.
            folder.file = new File(name);
            folders.add(folder);
        }
        MediaUtils.sortMediaAscending(2, folders);
        assertEquals("trips", folders.get(0).file.getName());
    }

    @Test
    public void renameToANameInUseIsRefusedAndKeepsTheFile() throws Exception {
        PrivateContentActivity files = AppDriver.openFromMenu(AppDriver.startMain(), 3, PrivateContentActivity.class);
        File x = finishedDownload(files, "x.mp4", 2);
        File y = finishedDownload(files, "y.mp4", 2);
        files.downloadsFragment.refreshList();
        ListView list = files.findViewById(R.id.list_view);

        rowAction(list, row(files, "x.mp4"), R.id.vt_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.file_name)).setText("y");
        // Only the base name was typed; the test expects it to clash with y.mp4, so the renamed
        // file keeps its extension.
        rename.findViewById(R.id.tv_rename).performClick();
        TextInputLayout field = rename.findViewById(R.id.textInputLayout);
        assertEquals(files.getString(R.string.already_in_use), String.valueOf(field.getError()));
        // A refused rename leaves the dialog open, both files in place and x.mp4's record intact.
        assertTrue(rename.isShowing());
        assertTrue(x.exists());
        assertTrue(y.exists());
        assertTrue(DownloadManager.getInstance().findByFileName(files, "x.mp4") != null);
    }

    @Test
    public void multiSelectDeletesOnlyTheSelectedAndLeavingTheTabEndsSelection() throws Exception {
        PrivateContentActivity files = AppDriver.openFromMenu(AppDriver.startMain(), 3, PrivateContentActivity.class);
        File a = finishedDownload(files, "a.mp4", 2);
        File b = finishedDownload(files, "b.mp4", 2);
        File c = finishedDownload(files, "c.mp4", 2);
        files.downloadsFragment.refreshList();
        ListView list = files.findViewById(R.id.list_view);

        // a long press selects the row; a tap then selects another instead of opening it
        list.getAdapter().getView(row(files, "a.mp4"), null, list).findViewById(R.id.item_layout).performLongClick();
        assertEquals(1, files.downloadsFragment.selectionMode);
        // Drains every activity start recorded so far, so the null check after the next tap sees
        // only what that tap started.
        while (shadowOf(files).getNextStartedActivity() != null) {
        }
        list.getAdapter().getView(row(files, "b.mp4"), null, list).findViewById(R.id.item_layout).performClick();
        assertEquals(null, shadowOf(files).getNextStartedActivity());

        // back in selection mode only ends the selection
        files.onBackPressed();
        assertFalse(files.isFinishing());
        assertEquals(0, files.downloadsFragment.selectionMode);

        // The selection starts over after back, so a and b are picked again before the delete.
        list.getAdapter().getView(row(files, "a.mp4"), null, list).findViewById(R.id.item_layout).performLongClick();
        list.getAdapter().getView(row(files, "b.mp4"), null, list).findViewById(R.id.item_layout).performClick();
        shadowOf(files).clickMenuItem(R.id.delete_all_action);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until both selected files are gone; c and its record must remain, leaving one
        // task, and the selection ends.
        waitFor(() -> !a.exists() && !b.exists());
        assertTrue(c.exists());
        assertEquals(1, DownloadManager.getInstance().getAllTasks(files).size());
        assertEquals(0, files.downloadsFragment.selectionMode);

        // switching to another tab ends a selection
        list.getAdapter().getView(row(files, "c.mp4"), null, list).findViewById(R.id.item_layout).performLongClick();
        // Clicking ll_music ends the selection without deleting the long-pressed file.
        files.findViewById(R.id.ll_music).performClick();
        assertEquals(0, files.downloadsFragment.selectionMode);
        assertTrue(c.exists());
    }
}
