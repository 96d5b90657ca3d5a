/*
 * Exercises the PIN lock around the private folder through real screens, starting from the main
 * activity. openPrivateFolder opens the Video tab's menu item, next builds whichever activity was
 * started, body reads the fragment in the PIN screen's body container, and typePin clicks digit
 * keys found through R.id reflection. PIN and email live in UserSettings and downloads in
 * DownloadManager; tests either preset these or go through the setup flow. Locking renames a
 * download to its name without the extension and keeps the extension in its record, and unlocking
 * restores the name. The forgot-PIN test points the static ForgotPasswordRunnable.serverUrl at a
 * local server, which tearDown restores and stops.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bridania.pincode.activity.PinCodeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import analytics.DownloadTask;
import app.account.ForgotPasswordFragment;
import app.ads.util.AdHelper;
import app.media.DownloadManager;
import app.pin.ui.PinCodeFragment;
import app.pin.ui.PinRequest;
import app.pin.ui.PrivateTabsFragment;
import app.ui.UserSettings;
import app.util.ForgotPasswordRunnable;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

/** The PIN-locked private folder, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PrivateFolderTest {
    /**
     * The value is captured when the class loads, so tearDown can put it back; a static change
     * would otherwise carry into later tests in the same JVM.
     */
    static final String DEFAULT_URL = ForgotPasswordRunnable.serverUrl;
    /**
     * Only the forgot-PIN test sets this field, and it clears it itself after stopping the server
     * early, hence the null check in tearDown.
     */
    HttpServer server;

    @After
    public void tearDown() {
        ForgotPasswordRunnable.serverUrl = DEFAULT_URL;
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void pinOpensFolderAndADownloadIsLockedAndUnlocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = AppDriver.finishedDownload(app, "clip.mp4", 2);

        PrivateContentActivity files = AppDriver.openFromMenu(AppDriver.startMain(), 3, PrivateContentActivity.class);
        assertTrue(AppDriver.visibleTexts(files.downloadsFragment.listView).contains("clip.mp4"));

        // no PIN yet: the private files item asks for a new PIN, twice
        PinCodeActivity pin = openPrivateFolder(files);
        assertTrue(body(pin) instanceof PinCodeFragment);
        // The first entry moves to the PinRequest confirmation step; only the same PIN typed again
        // saves it and brings up the email prompt.
        typePin(pin, "1357");
        assertTrue(body(pin) instanceof PinRequest);
        typePin(pin, "1357");
        assertEquals("1357", UserSettings.getInstance(app).pinCode);
        AlertDialog email = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.dialog_edit_text)).setText("me@example.com");
        email.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("me@example.com", UserSettings.getInstance(app).emailAddress);
        // After the email prompt the PIN screen finishes and starts a new PinCodeActivity that
        // shows the folder tabs.
        assertTrue(pin.isFinishing());
        PinCodeActivity folder = (PinCodeActivity) next(pin);
        assertTrue(body(folder) instanceof PrivateTabsFragment);
        // The folder is closed here so that the next openPrivateFolder starts from PIN entry.
        folder.finish();

        // move the download to the private folder from its sheet in the Downloads list
        files.findViewById(R.id.ll_downloads).performClick();
        idle();
        row(files.downloadsFragment.listView, "clip.mp4").findViewById(R.id.action_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vt_move_to_private).performClick();
        // The locked file keeps the directory and drops the extension: clip.mp4 becomes clip.
        File locked = new File(video.getParent(), "clip");
        // The move finishes asynchronously; waitFor(File) polls for the new file, then pauses and
        // idles the main looper so the list updates before the asserts.
        waitFor(locked);
        assertFalse(video.exists());
        idle();
        assertFalse(AppDriver.visibleTexts(files.downloadsFragment.listView).contains("clip.mp4"));

        // a wrong PIN is refused, the right one opens the folder with the locked video
        pin = openPrivateFolder(files);
        // A wrong PIN leaves the entry fragment in place and shows the pin_error toast.
        typePin(pin, "0000");
        assertTrue(body(pin) instanceof PinCodeFragment);
        assertEquals(pin.getString(R.string.pin_error), ShadowToast.getTextOfLatestToast());
        typePin(pin, "1357");
        // This cast fails if the right PIN did not open the folder tabs.
        PrivateTabsFragment tabs = (PrivateTabsFragment) body(pin);
        ListView privateList = tabs.videoFragment.getView().findViewById(R.id.list_view);
        assertTrue(AppDriver.visibleTexts(privateList).contains("clip.mp4"));

        // unlock it from its sheet: the file gets its name back and returns to the Downloads list
        row(privateList, "clip.mp4").findViewById(R.id.action_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unlock).performClick();
        // Unlock first asks for confirmation; the positive button performs the rename back.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        idle();
        assertTrue(video.exists());
        assertFalse(locked.exists());
        assertFalse(AppDriver.visibleTexts(privateList).contains("clip.mp4"));
        // get(0) works because clip.mp4 is the only download this test made.
        assertEquals("clip.mp4", DownloadManager.getInstance().getAllTasks(app).get(0).getFileName());
        assertTrue(AppDriver.visibleTexts(files.downloadsFragment.listView).contains("clip.mp4"));
    }

    @Test
    public void forgotPinSendsTheEmailAndReportsAnUnreachableServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Presetting PIN and email skips the setup flow and gives the server request known values.
        UserSettings.getInstance(app).pinCode = "2468";
        UserSettings.getInstance(app).emailAddress = "me@example.com";
        // Requests are handled on the server's thread and read on the test thread; add throws if
        // more than four bodies arrive.
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);
        server = AppDriver.serve(exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The body is URL-decoded, so the email's @ can be matched as written instead of
                // as %40.
                bodies.add(URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            }
            byte[] reply = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        // The request goes to the local server rather than the default address.
        ForgotPasswordRunnable.serverUrl = AppDriver.base(server) + "/appforgot.php";

        PinCodeActivity pin = openPrivateFolder(AppDriver.openFromMenu(AppDriver.startMain(), 3, PrivateContentActivity.class));
        View forgot = body(pin).getView().findViewById(R.id.pin_forgot);
        typePin(pin, "1111");
        typePin(pin, "1111");
        // Two wrong PINs leave the forgot link hidden; the third shows it.
        assertEquals(View.GONE, forgot.getVisibility());
        typePin(pin, "1111");
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        idle();
        ForgotPasswordFragment step = (ForgotPasswordFragment) body(pin);

        step.getView().findViewById(R.id.btn_submit).performClick();
        // The request is sent in the background, so the test waits up to 10 seconds for it before
        // asserting on its fields.
        String body = bodies.poll(10, TimeUnit.SECONDS);
        assertNotNull("the request reached the server", body);
        assertTrue(body, body.contains("email=me@example.com"));
        assertTrue(body, body.contains("password=2468"));
        AppDriver.waitFor(() -> pin.getString(R.string.forgot_pin_sent).equals(ShadowToast.getTextOfLatestToast()));

        // the server can't be reached: the failure message shows
        server.stop(0);
        server = null;
        // Binding port 0 picks a free port; the socket closes at the end of the try, leaving a
        // port with nothing listening, so the request fails.
        try (ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            ForgotPasswordRunnable.serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/appforgot.php";
        }
        // After the successful send the screen is back at PIN entry, so the three wrong tries
        // below show the forgot link again.
        assertTrue(body(pin) instanceof PinCodeFragment);
        typePin(pin, "1111");
        typePin(pin, "1111");
        typePin(pin, "1111");
        body(pin).getView().findViewById(R.id.pin_forgot).performClick();
        idle();
        body(pin).getView().findViewById(R.id.btn_submit).performClick();
        AppDriver.waitFor(() -> pin.getString(R.string.forgot_pin_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aThirdWrongPinWithoutAnEmailIsRefusedAndTheKeysStillWork() throws Exception {
        UserSettings.getInstance(RuntimeEnvironment.getApplication()).pinCode = "2468";
        PinCodeActivity pin = openPrivateFolder(AppDriver.openFromMenu(AppDriver.startMain(), 3, PrivateContentActivity.class));
        typePin(pin, "1111");
        typePin(pin, "1111");
        typePin(pin, "1111");
        // With no email saved, the third wrong PIN still clears the entry, and the right PIN typed
        // next opens the folder.
        assertEquals("", ((PinCodeFragment) body(pin)).pinInput.toString());
        typePin(pin, "2468");
        assertTrue(body(pin) instanceof PrivateTabsFragment);
    }

    @Test
    public void withoutPinTheLockWaitsForANewPinAndComesBackThroughResult1008() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = AppDriver.finishedDownload(app, "talk.mp4", 2);
        PrivateContentActivity files = AppDriver.openFromMenu(AppDriver.startMain(), 3, PrivateContentActivity.class);
        row(files.downloadsFragment.listView, "talk.mp4").findViewById(R.id.action_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vt_move_to_private).performClick();
        // With no PIN set, moving a file starts PIN setup for result 1008 instead of moving it, so
        // the video is still in place.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(files).getNextStartedActivityForResult();
        assertEquals(1008, request.requestCode);
        assertTrue(video.exists());

        // The captured intent is built by hand, because the files activity only recorded the
        // start.
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class, request.intent).setup().get();
        typePin(pin, "1111");
        typePin(pin, "2222");
        // a second entry that differs is refused: nothing is saved, the entry starts again
        assertTrue(body(pin) instanceof PinRequest);
        assertEquals("", ((PinRequest) body(pin)).pinInput.toString());
        assertTrue(android.text.TextUtils.isEmpty(UserSettings.getInstance(app).pinCode));
        typePin(pin, "1111");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("1111", UserSettings.getInstance(app).pinCode);
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());

        // Handing the result back to the files activity runs the move that was waiting for a PIN.
        shadowOf(files).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(pin).getResultIntent());
        waitFor(new File(video.getParent(), "talk"));
        assertFalse(video.exists());
        // The record is now found by the bare name talk, and it keeps .mp4 as its extension.
        assertEquals(".mp4", DownloadManager.getInstance().findByFileName(app, "talk").extension);
    }

    @Test
    public void modifyingThePinNeedsTheCurrentOneAndTheSameNewOneTwice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSettings.getInstance(app).pinCode = "1357";
        UserSettings.getInstance(app).emailAddress = "me@example.com";
        PinCodeActivity pin = openPrivateFolder(AppDriver.openFromMenu(AppDriver.startMain(), 3, PrivateContentActivity.class));
        typePin(pin, "1357");
        shadowOf(pin).clickMenuItem(R.id.modify_pin);
        idle();
        PinCodeFragment modify = (PinCodeFragment) body(pin);
        // Modify mode walks through steps: 0 asks for the current PIN, 1 for the new one, and 2
        // for its confirmation, as the asserts below show.
        assertEquals(1, modify.mode);
        typePin(pin, "2468");
        assertEquals(0, modify.step);
        assertEquals(pin.getString(R.string.pin_error), ShadowToast.getTextOfLatestToast());
        typePin(pin, "1357");
        typePin(pin, "8642");
        assertEquals(2, modify.step);
        typePin(pin, "8640");
        // a confirmation that differs asks for the new PIN again
        assertEquals(1, modify.step);
        assertEquals(pin.getString(R.string.modify_pin_error), ShadowToast.getTextOfLatestToast());
        // A failed confirmation leaves the stored PIN unchanged; it changes only when both new
        // entries match.
        assertEquals("1357", UserSettings.getInstance(app).pinCode);
        typePin(pin, "8642");
        typePin(pin, "8642");
        assertEquals("8642", UserSettings.getInstance(app).pinCode);
        assertTrue(body(pin) instanceof PrivateTabsFragment);
    }

    @Test
    public void lockingNeedsAnExtensionAndNeverTakesAnotherFilesName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A bare FragmentActivity is enough to host the lock call, with no app screen around it.
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File video = AppDriver.finishedDownload(app, "clip.mp4", 2);
        File other = new File(video.getParent(), "clip");
        // An existing file already holds the bare name clip, so locking must choose another name
        // starting with clip and must not overwrite it.
        other.createNewFile();
        DownloadTask task = DownloadManager.getInstance().findByFileName(app, "clip.mp4");
        assertTrue(AdHelper.lockMediaFile(activity, task, false));
        assertTrue(other.exists());
        assertFalse(video.exists());
        assertTrue(task.fileName.startsWith("clip") && !task.fileName.equals("clip"));
        assertTrue(new File(video.getParent(), task.fileName).exists());
        assertEquals(".mp4", DownloadManager.getInstance().findByFileName(app, task.fileName).extension);

        // A download named notes has no extension, so lockMediaFile returns false and leaves both
        // the file and its empty extension unchanged.
        File bare = AppDriver.finishedDownload(app, "notes", 2);
        DownloadTask bareTask = DownloadManager.getInstance().findByFileName(app, "notes");
        assertFalse(AdHelper.lockMediaFile(activity, bareTask, false));
        assertTrue(bare.exists());
        assertTrue(android.text.TextUtils.isEmpty(DownloadManager.getInstance().findByFileName(app, "notes").extension));
    }

    /** The Video tab's "private files" item. */
    static PinCodeActivity openPrivateFolder(PrivateContentActivity files) throws Exception {
        // The Video tab must be showing before its menu item 0, the private files entry, can be
        // clicked.
        files.findViewById(R.id.ll_video).performClick();
        idle();
        shadowOf(files).clickMenuItem(0);
        return (PinCodeActivity) next(files);
    }

    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        // The started intent's class name is resolved by reflection, so one helper builds
        // whichever activity was started; setup runs it to resume and idle runs what it posted.
        Activity next = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        return next;
    }

    static Fragment body(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.body);
    }

    static void typePin(FragmentActivity activity, String digits) {
        // The body fragment is looked up once, so every digit goes to the fragment showing when
        // typing began; idling after the last key lets posted work finish before the caller
        // asserts.
        View keys = body(activity).getView();
        for (char c : digits.toCharArray()) {
            keys.findViewById(keyId(c)).performClick();
        }
        idle();
    }

    static int keyId(char c) {
        try {
            // Builds the field name from the character, so '7' reads R.id.key_7; a character with
            // no such key throws an AssertionError.
            return R.id.class.getField("key_" + c).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The row of an adapter view showing this text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with getView and no recycled view, so a row off screen is found
            // too; clicks on that view still run its handlers.
            View row = list.getAdapter().getView(i, null, list);
            if (AppDriver.visibleTexts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppDriver.visibleTexts(list));
    }

    static void waitFor(File file) throws InterruptedException {
        AppDriver.waitFor(file::exists);
        // The short pause lets the thread that made the file finish, and idle then runs the
        // main-thread work it posted.
        Thread.sleep(100);
        idle();
    }

    static void idle() {
        // idleFor advances the main looper's clock by one second, so tasks delayed by up to a
        // second run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
