/*
 * Drives the app through real downloads from a local HTTP server and checks when the rate dialog
 * appears, what each star choice leads to, and the share sheet that comes after rating. setUp
 * builds five pages, each pointing at its own media file, grants the network-state permission and
 * binds the download service. tearDown undoes both, so each test gets its own server and a bound
 * service. Tests bring the dialog up by sending the main screen through pause and resume in
 * backToMain. They then read the dialog from ShadowDialog and the step counter from UserSettings.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.rate.RateUsDialog;
import app.ui.UserSettings;
import com.bridania.widgit.life.RateFileLife;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

/** The rate dialog after Back from the downloads, its two outcomes, and the share sheet that follows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.ScriptWebView.class)
public class RateUsTest {
    /**
     * One hour in milliseconds; 13 * HOUR backdates the first showing just past the 12-hour wait
     * that the third test names.
     */
    static final long HOUR = 60 * 60 * 1000L;
    HttpServer server;
    /**
     * Root address of the local server; page paths are appended to it, e.g. base + "/p3.html".
     */
    String base;

    @Before
    public void setUp() throws Exception {
        // For i = 1..5 this map holds ten entries, /p1.html to /p5.html and /media/m1.mp4 to
        // /media/m5.mp4, keyed by request path.
        Map<String, byte[]> files = new HashMap<>();
        for (int i = 1; i <= 5; i++) {
            // Page i holds one video tag whose source is media i, so each page offers exactly one
            // file to download.
            files.put("/p" + i + ".html", ("<html><body><video src='/media/m" + i + ".mp4'></video></body></html>").getBytes());
            files.put("/media/m" + i + ".mp4", new byte[5000]);
        }
        server = PageDriver.site(files);
        base = AppDriver.base(server);
        // Granted on the shadow application before any download starts, so a permission check
        // inside the app succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Bound here and unbound in tearDown, so the service also covers downloads started partway
        // through a test.
        PageDriver.bindDownloadService();
    }

    @After
    public void tearDown() {
        PageDriver.unbindDownloadService();
        // Stops at once; the next test builds a fresh server in setUp.
        server.stop(0);
    }

    /** Starts the app and downloads this many media through the drawer, each from its own page. */
    PrivateMainActivity startAfterDownloads(int downloads) throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        // With downloads = 0 the loop runs no times, which gives the third test a main screen with
        // nothing downloaded.
        download(main, 1, downloads);
        return main;
    }

    /**
     * Downloads pages first..last inclusive, one at a time; e.g. download(main, 3, 5) fetches p3,
     * p4 and p5, bringing the total to five after 1 and 2.
     */
    void download(PrivateMainActivity main, int first, int last) throws Exception {
        for (int i = first; i <= last; i++) {
            PageDriver.download(main, base + "/p" + i + ".html");
        }
    }

    /** The main screen goes behind another and comes back to the front. */
    static void backToMain() {
        // The resume is when the tests expect the rate check to run; idling the looper lets a
        // dialog posted from it show before getLatestDialog is read.
        AppDriver.mainController.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backFromTheDownloadsShowsTheRateDialogAndFiveStarsOpenTheStore() throws Exception {
        PrivateMainActivity main = startAfterDownloads(1);
        // Back from the downloads list starts the main screen instead of only finishing, as the
        // next assertion checks.
        PrivateContentActivity files = AppDriver.openFromMenu(main, 3, PrivateContentActivity.class);
        files.onBackPressed();
        assertEquals(PrivateMainActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        backToMain();

        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The counter reads 1 after the first showing.
        assertEquals(1, UserSettings.getInstance(main).showRateUs);
        assertFalse(rate.findViewById(R.id.lib_rate_button).isEnabled()); // nothing to submit before a star
        // Five stars takes the branch that leads to the store.
        rate.findViewById(R.id.rate_star_5).performClick();
        rate.findViewById(R.id.lib_rate_button).performClick();
        ShadowLooper.idleMainLooper();

        Intent store = shadowOf(main).getNextStartedActivity();
        // The store intent is a VIEW of this package's store details page, restricted to the store
        // app's package.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertFalse(rate.isShowing());
        // Reading through a new UserSettings shows the value reached the stored preferences, not
        // only the shared instance.
        assertEquals(4, new UserSettings(main).showRateUs); // rated: recorded, never asked again
        backToMain();
        // A later return to the front shows nothing new: the latest dialog is still the rate
        // dialog.
        assertEquals(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fewerStarsOpenTheFeedbackDialogThenTheShareSheetShowsOnce() throws Exception {
        PrivateMainActivity main = startAfterDownloads(1);
        RateFileLife.rateRequested = true; // a downloaded file was opened
        // With the flag set, a return to the front shows the rate dialog without passing through
        // the downloads screen.
        backToMain();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Three stars takes the other branch: no store, and a feedback dialog instead.
        rate.findViewById(R.id.rate_star_3).performClick();
        rate.findViewById(R.id.lib_rate_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity()); // no store
        Dialog feedback = ShadowDialog.getLatestDialog();
        // The identity check makes sure this is a new dialog, not the rate dialog still on screen.
        assertTrue(feedback != rate && feedback.isShowing());
        feedback.findViewById(R.id.feedback_option_2).performClick();
        feedback.findViewById(R.id.btn_submit).performClick();
        assertFalse(feedback.isShowing());
        // A low rating also sets the counter to 4, so the rate dialog is not asked for again.
        assertEquals(4, new UserSettings(main).showRateUs);

        // Once rated and after a later download, the share-with-friends sheet shows, once.
        download(main, 2, 2);
        // After rating, a later download plus a return to the front brings up the share sheet
        // instead of the rate dialog.
        backToMain();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share != feedback && share.isShowing());
        share.findViewById(R.id.share_now).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT; its text must end with the store
        // address plus the share_friend referrer, whose '=' is percent-encoded as %3D.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=" + main.getPackageName() + "&referrer=utm_source%3Dshare_friend"));
        // This flag records that the sheet was shown; with it set, the next backToMain shows
        // nothing new.
        assertTrue(new UserSettings(main).isAlreadyShowShareToFriend);
        backToMain();
        assertEquals(share, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theDialogShowsOnlyAtTheStepsTheRuleNames() throws Exception {
        PrivateMainActivity main = startAfterDownloads(0);
        UserSettings settings = UserSettings.getInstance(main);
        // Each check uses a new RateUsDialog, while the step count is read from UserSettings;
        // showRateDialog returns true when a step is used.
        assertFalse(new RateUsDialog().showRateDialog(main)); // no download yet

        download(main, 1, 1);
        assertTrue(new RateUsDialog().showRateDialog(main)); // first step
        assertEquals(1, settings.showRateUs);
        download(main, 2, 2);
        assertFalse(new RateUsDialog().showRateDialog(main)); // second step waits 12 hours
        // Now minus 13 hours is more than 12 hours ago, so the wait before the second step has
        // passed.
        settings.firstShowRateUsTime = System.currentTimeMillis() - 13 * HOUR;
        assertTrue(new RateUsDialog().showRateDialog(main));
        // Backdated again so the wait is not the reason for the next refusal; only the download
        // count is.
        settings.firstShowRateUsTime = System.currentTimeMillis() - 13 * HOUR;
        assertFalse(new RateUsDialog().showRateDialog(main)); // third step needs 5 downloads
        download(main, 3, 5);
        assertTrue(new RateUsDialog().showRateDialog(main));
        settings.firstShowRateUsTime = System.currentTimeMillis() - 13 * HOUR;
        assertFalse(new RateUsDialog().showRateDialog(main)); // fourth step needs 10 app opens
        // Each startMain counts as an app open; the loop stops once appOpenTimes reaches 10.
        while (settings.appOpenTimes < 10) {
            AppDriver.startMain();
        }
        // The default locale is saved and restored in finally, so the Indonesian setting does not
        // leak into later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("in", "ID"));
        try {
            Dialog last = ShadowDialog.getLatestDialog();
            assertTrue(new RateUsDialog().showRateDialog(main)); // counted, but not shown in Indonesia
            // The latest dialog is unchanged: the step is used up, but no new dialog is shown.
            assertEquals(last, ShadowDialog.getLatestDialog());
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(4, settings.showRateUs);
        assertFalse(new RateUsDialog().showRateDialog(main)); // all four steps used
    }
}
