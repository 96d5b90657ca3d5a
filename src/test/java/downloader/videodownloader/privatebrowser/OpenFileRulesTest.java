/*
 * Checks how DownloadFileUtils.openFile treats stored downloads by type. An audio file shows a
 * player promo dialog on each of its first three opens, counted in UserSettings.playWithMp3Player,
 * and from then on goes to a chooser with an audio view intent. An APK gives an install-package
 * intent, and a text file a chooser with a text/plain view intent. stored creates a finished
 * download record and reads it back by name, drain empties the started-activity queue after
 * startup, chosen unwraps the chooser's inner intent, and assertProviderUri checks the content URI
 * and read grant.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import analytics.DownloadFileUtils;
import analytics.DownloadTask;
import app.media.DownloadManager;
import app.ui.UserSettings;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

/** Rules for opening files: audio promo or chooser, APK install and text intents with FileProvider URIs. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileRulesTest {

    static DownloadTask stored(PrivateMainActivity main, String name, int type) throws Exception {
        AppDriver.finishedDownload(main, name, type);
        // The record is read back from DownloadManager, so the test works on what the store holds.
        return DownloadManager.getInstance().findByFileName(main, name);
    }

    static void drain(PrivateMainActivity main) {
        // The empty body just consumes intents left over from startup, so later reads see only
        // what openFile starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    /** The intent the chooser was asked to resolve. */
    static Intent chosen(PrivateMainActivity main) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The intent the chooser wraps sits in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void assertProviderUri(Intent intent, File file) {
        assertEquals("content", intent.getData().getScheme());
        assertEquals("downloader.videodownloader.privatebrowser.fileprovider", intent.getData().getAuthority());
        // Only the path's end is checked, because the provider maps the file under its own path
        // root.
        assertTrue(intent.getData().getPath().endsWith("/" + file.getName()));
        // The bit test passes only when the read-grant flag is set among the intent's flags.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void audioShowsThePlayerPromoThreeTimesThenTheChooser() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        drain(main);
        DownloadTask song = stored(main, "song.mp3", 4);
        // The counter goes up by one per open, equal to i after open number i.
        for (int i = 1; i <= 3; i++) {
            DownloadFileUtils.openFile(main, song, null);
            AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(promo.isShowing());
            assertEquals(i, UserSettings.getInstance(main).playWithMp3Player);
            promo.dismiss();
        }
        // No activity was started while the promo was showing.
        assertNull(shadowOf(main).getNextStartedActivity());
        DownloadFileUtils.openFile(main, song, null);
        Intent view = chosen(main);
        assertEquals("audio/*", view.getType());
        assertProviderUri(view, song.getFile(main));
        // Opening through the chooser marks the stored record as opened.
        assertTrue(DownloadManager.getInstance().findByFileName(main, "song.mp3").opened);

        // "other player" on the promo opens the chooser too; a premium user never sees the promo
        UserSettings.getInstance(main).playWithMp3Player = 0;
        DownloadFileUtils.openFile(main, song, null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_other).performClick();
        assertEquals("audio/*", chosen(main).getType());
        UserSettings.getInstance(main).playWithMp3Player = 0;
        UserSettings.getInstance(main).premiumUserType = 1;
        // Reset so the null check below cannot see the promo dialog shown earlier.
        ShadowAlertDialog.reset();
        DownloadFileUtils.openFile(main, song, null);
        // With premium type 1 the promo is skipped even though the counter is 0.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("audio/*", chosen(main).getType());
    }

    @Test
    public void apkAsksToInstallAndTextOpensWithAChooser() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        drain(main);
        DownloadTask apk = stored(main, "tool.apk", 5);
        DownloadFileUtils.openFile(main, apk, null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertProviderUri(install, apk.getFile(main));

        DownloadTask text = stored(main, "notes.txt", 7);
        DownloadFileUtils.openFile(main, text, null);
        Intent view = chosen(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertProviderUri(view, text.getFile(main));
        // Opening the text file leaves its download record in place.
        assertNotNull(DownloadManager.getInstance().findByFileName(main, "notes.txt"));
    }
}
