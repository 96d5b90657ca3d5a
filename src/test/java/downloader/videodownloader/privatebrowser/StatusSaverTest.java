/*
 * Exercises the status saver against files written into the external status folder that
 * StatusFiles names. It covers listing, multi-select and saving into the default download folder,
 * the empty-folder help path, the media filter with its previews, and Back in selection mode.
 * openFromHomeGrid registers a launchable package under the WhatsApp name, starts the main screen
 * and taps home tile 3. It then builds the saver from the intent that tap started and waits for
 * the listing to settle. nextStarted drains the application's started-activity queue until the
 * wanted class turns up. tile idles the main looper briefly so the grid is laid out before a view
 * holder is read.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridania.statussaver.activity.StatusImagePreActivity;
import com.bridania.statussaver.activity.StatusSaverActivity;
import com.bridania.statussaver.activity.StatusSaverHelpActivity;
import com.bridania.statussaver.activity.StatusVideoPreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.statussaver.StatusAdapter;
import app.statussaver.StatusFiles;
import app.ui.FileStorage;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

/** The WhatsApp status saver, opened from the home grid's WhatsApp tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR") // the WhatsApp tile is offered outside the US
public class StatusSaverTest {

    /**
     * The status folder sits under external storage at the path StatusFiles gives; every fixture
     * is written there.
     */
    static File statusDir() {
        return new File(Environment.getExternalStorageDirectory(), StatusFiles.statusDirectory);
    }

    static File write(File dir, String name, String content) throws Exception {
        // The mkdirs result is ignored because the folder may already exist from an earlier write.
        dir.mkdirs();
        File f = new File(dir, name);
        // Written as UTF-8 bytes so the saved copy can be compared byte for byte.
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    /** Starts the app with WhatsApp installed, taps the WhatsApp tile and opens the saver it starts. */
    static StatusSaverActivity openFromHomeGrid() throws Exception {
        // A package alone has no launcher entry, so an activity with a MAIN/LAUNCHER filter is
        // added as well; the help test later expects that activity, com.whatsapp.Main, to be
        // started.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(whatsApp);
        ComponentName home = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        packages.addActivityIfNotPresent(home);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(home, launcher);
        PrivateMainActivity main = AppDriver.startMain();
        // Tile 3 of the current tab's home grid; the French locale on the class keeps this tile
        // offered.
        AppDriver.tapHomeTile(main.tabManager.currentTab, 3);
        Intent started = nextStarted(StatusSaverActivity.class.getName());
        assertEquals(StatusSaverActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, so the saver gets the same extras the tile set.
        StatusSaverActivity saver = Robolectric.buildActivity(StatusSaverActivity.class, started).setup().get();
        // Listing finishes later, so the test waits for either end state; the isEmpty check stops
        // a visible but still unfilled list from ending the wait.
        AppDriver.waitFor(() -> saver.noStatusesLayout.getVisibility() == View.VISIBLE
                || saver.recyclerView.getVisibility() == View.VISIBLE && !saver.statuses.isEmpty());
        return saver;
    }

    /** The grid's tile at a position, once the grid has laid out its latest change. */
    static RecyclerView.ViewHolder tile(StatusSaverActivity saver, int position) {
        // Idling 100 ms of main-looper time lets posted layout passes run; without it a view
        // holder for a recently changed position may be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return saver.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Skips intents with no component or another class; if the queue runs dry the result is null,
     * and the assert fails with the class name.
     */
    static Intent nextStarted(String className) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(className)));
        assertNotNull(className + " started", intent);
        return intent;
    }

    @Test
    public void listsStatusesAndSavesTheChosenOnesIntoTheDownloadFolder() throws Exception {
        // Two images and one video; only the images are selected later, so c.mp4 must not be
        // copied.
        File a = write(statusDir(), "a.jpg", "first image");
        File b = write(statusDir(), "b.png", "second image");
        write(statusDir(), "c.mp4", "a video");
        StatusSaverActivity saver = openFromHomeGrid();

        assertEquals(3, saver.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, saver.noStatusesLayout.getVisibility());
        // Positions are found by name, since the test does not assume any list order.
        int ia = -1;
        int ib = -1;
        for (int i = 0; i < saver.statuses.size(); i++) {
            if (saver.statuses.get(i).name.equals("a.jpg")) ia = i;
            if (saver.statuses.get(i).name.equals("b.png")) ib = i;
        }
        // Long press selects the first, then a tap on the second's overlay adds it.
        tile(saver, ia).itemView.performLongClick();
        ((StatusAdapter.StatusViewHolder) tile(saver, ib)).saveOverlay.performClick();
        // The title shows the count through the "selected" string formatted with "2".
        assertEquals(saver.getString(R.string.selected, "2"), saver.toolbar.getTitle().toString());

        // The menu item with id 2 saves the selection.
        shadowOf(saver).clickMenuItem(2);
        File dest = new File(FileStorage.getDefaultDownloadDir(saver));
        // Copying finishes later; the wait also requires selection mode to have ended after the
        // save.
        AppDriver.waitFor(() -> new File(dest, "a.jpg").exists() && new File(dest, "b.png").exists()
                && !saver.adapter.selectionMode);
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(dest, "a.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(dest, "b.png").toPath()));
        // The unselected video is not copied.
        assertFalse(new File(dest, "c.mp4").exists());
    }

    @Test
    public void emptyFolderShowsTheHowItWorksLayout() throws Exception {
        // The folder exists but is empty, so the saver lists nothing.
        statusDir().mkdirs();
        StatusSaverActivity saver = openFromHomeGrid();
        assertEquals(View.VISIBLE, saver.noStatusesLayout.getVisibility());
        assertEquals(View.GONE, saver.recyclerView.getVisibility());
        // Nothing to select or save: the menu stays empty.
        assertNotNull(shadowOf(saver).getOptionsMenu());
        // The options menu exists but holds no items.
        assertEquals(0, shadowOf(saver).getOptionsMenu().size());

        // First visit: the help overlay leads to the help screen, whose button opens WhatsApp.
        assertEquals(View.VISIBLE, saver.helpLayout.getVisibility());
        saver.helpLayout.performClick();
        Intent help = nextStarted(StatusSaverHelpActivity.class.getName());
        // The help screen is started with the "dark" extra set to true.
        assertTrue(help.getBooleanExtra("dark", false));
        StatusSaverHelpActivity helpScreen = Robolectric.buildActivity(StatusSaverHelpActivity.class, help).setup().get();
        helpScreen.findViewById(R.id.tv_open_whatsapp).performClick();
        // The button leads to the launcher activity registered in openFromHomeGrid; nextStarted
        // fails if it never starts.
        nextStarted("com.whatsapp.Main");
    }

    @Test
    public void filterKeepsMediaAndTapsOpenTheMatchingPreview() throws Exception {
        // A .mov, a .webp and a .txt: only the two media files are listed, so the wait is for a
        // size of 2.
        write(statusDir(), "v.mov", "video");
        write(statusDir(), "p.webp", "image");
        write(statusDir(), "notes.txt", "not media");
        // Built directly, without the home grid, so no WhatsApp package is registered here.
        StatusSaverActivity saver = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        AppDriver.waitFor(() -> saver.statuses.size() == 2);
        for (int i = 0; i < 2; i++) {
            boolean video = saver.statuses.get(i).name.equals("v.mov");
            // Here .mov reports video/mp4 and .webp reports image/jpeg, so the type does not
            // follow the file's own extension.
            assertEquals(video ? "video/mp4" : "image/jpeg", saver.statuses.get(i).getMimeType());
            tile(saver, i).itemView.performClick();
            Intent preview = shadowOf(saver).getNextStartedActivity();
            // A tap opens the video preview for the video and the image preview for the image.
            assertEquals((video ? StatusVideoPreActivity.class : StatusImagePreActivity.class).getName(),
                    preview.getComponent().getClassName());
        }
    }

    @Test
    public void backLeavesSelectionFirstThenTheScreen() throws Exception {
        write(statusDir(), "a.jpg", "image");
        ActivityController<StatusSaverActivity> controller = Robolectric.buildActivity(StatusSaverActivity.class).setup();
        StatusSaverActivity saver = controller.get();
        AppDriver.waitFor(() -> saver.statuses.size() == 1);
        // The menu item with id 0 turns on selection mode with nothing selected.
        shadowOf(saver).clickMenuItem(0);
        assertTrue(saver.adapter.selectionMode);
        // Marked directly, so the next Back has a selection to clear.
        saver.statuses.get(0).selected = true;

        // The first Back only leaves selection mode: it clears the mark, keeps the screen open and
        // puts back the app-name title.
        saver.onBackPressed();
        assertFalse(saver.adapter.selectionMode);
        assertFalse(saver.statuses.get(0).selected);
        assertFalse(saver.isFinishing());
        assertEquals(saver.getString(R.string.status_saver_app_name), saver.toolbar.getTitle().toString());

        saver.onBackPressed(); // no interstitial loaded: the screen closes
        assertTrue(saver.isFinishing());
    }
}
