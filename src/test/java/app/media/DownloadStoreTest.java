/*
 * Both tests go through the DownloadManager singleton against a plain Application.
 * AppDriver.FreshProcess clears that singleton before each test's app, so each test starts with an
 * empty store. The record helper builds finished records whose fields the store reads back under
 * other names.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import analytics.DownloadTask;

/** Stores download records in the app's own record store and reads them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadStoreTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * url is the page and sourceUrl the file itself; status 2 as AppDriver.finishedDownload uses
     * for a finished download.
     */
    DownloadTask record(String name, int type) {
        DownloadTask task = new DownloadTask();
        task.url = "http://127.0.0.1/page.html";
        task.sourceUrl = "http://127.0.0.1/" + name;
        task.fileName = name;
        task.directory = app.getFilesDir().getAbsolutePath();
        task.type = type;
        task.status = 2;
        return task;
    }

    @Test
    public void storesAndReadsBackARecord() {
        DownloadManager store = DownloadManager.getInstance();
        DownloadTask task = record("clip.mp4", 2);
        // insertTask returns the new id and also writes it into task.id.
        long id = store.insertTask(app, task);
        assertTrue(id > 0);
        assertEquals(id, task.id);

        DownloadTask read = store.findByFileName(app, "clip.mp4");
        assertNotNull(read);
        assertEquals(id, read.id);
        // Read back under other names: sourceUrl through getUrl, url as referer, directory as
        // folderPath, type as fileType.
        assertEquals(id, read.recordId);
        assertEquals("http://127.0.0.1/clip.mp4", read.getUrl());
        assertEquals("http://127.0.0.1/page.html", read.referer);
        assertEquals(app.getFilesDir().getAbsolutePath(), read.folderPath);
        assertEquals(2, read.fileType);
        assertEquals(2, read.status);
        assertTrue(store.isFilenameTaken(app, "clip.mp4"));
        assertEquals(read.id, store.findByUrl(app, "http://127.0.0.1/clip.mp4").id);
        // One record stored, so both the list and the count are 1.
        assertEquals(1, store.getAllTasks(app).size());
        assertEquals(1, store.countTasks(app));

        // a change made under another field name is what gets saved
        read.fileDir = "/sdcard/Download";
        read.seen = true;
        store.updateTask(app, read);
        DownloadTask again = store.findTask(app, "clip.mp4");
        assertEquals("/sdcard/Download", again.directory);
        assertTrue(again.viewed);

        // Deleting by id removes the record for the name lookups too.
        store.deleteTask(app, id);
        assertNull(store.findByFileName(app, "clip.mp4"));
        assertFalse(store.hasFile(app, "clip.mp4"));
    }

    @Test
    public void lockedFilesLeaveTheDownloadsListForThePrivateFolder() {
        DownloadManager store = DownloadManager.getInstance();
        store.insertTask(app, record("a.mp4", 2));
        DownloadTask image = record("b.jpg", 3);
        store.insertTask(app, image);

        // locking keeps the name without its extension and sets the extension aside
        image.fileName = "b";
        image.extension = ".jpg";
        // addTask is called on a record that is already stored, after the name change above.
        store.addTask(app, image);

        // Only a.mp4 is left in the downloads list; the image has moved out.
        assertEquals(1, store.getAllTasks(app).size());
        ArrayList<DownloadTask> images = store.loadFiles(app, 8, 0);
        assertEquals(1, images.size());
        // The display name joins the stored name and the extension again: "b" + ".jpg".
        assertEquals("b.jpg", images.get(0).getDisplayName());
        assertEquals(0, store.queryMedia(app, 8, 0).size());
        // The same query with last argument 1 instead of 0 finds nothing.
        assertEquals(0, store.loadFiles(app, 8, 1).size());
    }
}
