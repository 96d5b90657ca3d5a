/*
 * Follows links and media that arrive from outside the browser. Copying a web link while the main
 * screen is stopped posts a notification, and its tap goes through a trampoline screen to the
 * running main screen, which loads the link. Shared text, shared videos and viewed video files are
 * routed through the share and player entry screens to the browser and the video player. The
 * player then walks its list to the end, while the static helpers set the clipboard, deliver
 * intents, pop started intents and write dummy video files.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import browser.home.BrowserTab;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.self.activity.CopyLinkActivity;
import downloader.videodownloader.privatebrowser.self.activity.IntentPlayerActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateShareActivity;
import player.abhishek.xdplayer.activities.PlayerActivity;
import player.model.VideoItem;

/** A copied link is offered in a notification and opens in a tab; links and media shared from other apps are taken in. */
@RunWith(RobolectricTestRunner.class)
public class CopyLinkShareTest {

    /**
     * Sets the system clipboard's primary clip as plain text, which is what the copy notification
     * reacts to.
     */
    static void copy(String text) {
        Application app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", text));
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands an intent the main screen was started with to the running main screen (REORDER_TO_FRONT). */
    static BrowserTab deliverToMain(Intent toMain) {
        // Checks that the intent targets the main screen before handing it to the existing
        // instance as a new intent.
        assertEquals(PrivateMainActivity.class.getName(), toMain.getComponent().getClassName());
        AppDriver.mainController.newIntent(toMain);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the main screen's current tab after delivery, which is where the link must load.
        return ((PrivateMainActivity) AppDriver.mainController.get()).tabManager.currentTab;
    }

    static Intent nextStarted(Activity activity) {
        // Each call takes one recorded start off the shadow, so a second call returns a different
        // one, as the player-then-main order below relies on.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getClass().getSimpleName() + " started nothing", next);
        return next;
    }

    /**
     * Writes 1024 zero bytes to the app's external files directory, enough for the file to exist
     * and have a size; the contents are never a real video.
     */
    static File localVideo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        return file;
    }

    @Test
    public void copiedLinkPostsNotificationWhoseTapOpensItInATab() throws Exception {
        AppDriver.startMain();
        // Pausing and stopping puts the main screen in the background, where a copied link is
        // offered.
        AppDriver.mainController.pause().stop();

        copy("https://example.com/watch?v=1");
        // Every check looks the notification up under this same id, so a later link replaces it
        // rather than adding another.
        Notification posted = shadowOf(notifications()).getNotification(1023);
        assertNotNull("copy notification posted", posted);
        assertEquals("CopyWebUrl", posted.getChannelId());
        assertEquals(R.layout.notification_web_url, posted.contentView.getLayoutId());

        // Sending the content intent records the start on the application's shadow rather than
        // launching anything.
        posted.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CopyLinkActivity.class.getName(), tap.getComponent().getClassName());
        // The trampoline finishes during setup and starts the main screen with REORDER_TO_FRONT,
        // so an existing main screen is reused.
        Activity trampoline = Robolectric.buildActivity(CopyLinkActivity.class, tap).setup().get();
        assertTrue(trampoline.isFinishing());
        Intent toMain = nextStarted(trampoline);
        assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // The main screen is resumed again before the intent arrives, as it would be when brought
        // to the front.
        AppDriver.mainController.restart().resume();
        BrowserTab tab = deliverToMain(toMain);
        assertEquals("https://example.com/watch?v=1", shadowOf(tab.webView).getLastLoadedUrl());
    }

    @Test
    public void onlyWebUrlsCopiedInTheBackgroundPostANotification() throws Exception {
        AppDriver.startMain();
        // in the foreground the link is not offered
        copy("https://example.com/a");
        assertNull(shadowOf(notifications()).getNotification(1023));

        AppDriver.mainController.pause().stop();
        copy("just some plain words");
        copy("");
        // Plain words and an empty clip are not web URLs, so no notification is posted.
        assertEquals(0, shadowOf(notifications()).size());

        copy("http://example.org/b");
        Notification posted = shadowOf(notifications()).getNotification(1023);
        assertNotNull(posted);
        // a second link replaces the first notification and carries its own link
        copy("https://example.net/c");
        // Still one notification: the second link reuses the id, and the saved intent's webUrl
        // extra carries the newer link.
        assertEquals(1, shadowOf(notifications()).size());
        Intent saved = shadowOf(shadowOf(notifications()).getNotification(1023).contentIntent).getSavedIntent();
        assertEquals("https://example.net/c", saved.getStringExtra("webUrl"));
    }

    @Test
    public void sharedLinkOpensInBrowserAndViewedVideoPlays() throws Exception {
        AppDriver.startMain();
        Application app = RuntimeEnvironment.getApplication();

        // another app shares a text with a link
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this https://example.com/clip");
        // The manifest must route a text/plain send to exactly one activity, the share screen.
        assertEquals(PrivateShareActivity.class.getName(), only(app.getPackageManager().queryIntentActivities(send, 0)));
        // setClass targets the share screen directly while keeping the action, type and text
        // extra.
        Activity share = Robolectric.buildActivity(PrivateShareActivity.class, send.setClass(app, PrivateShareActivity.class)).setup().get();
        assertTrue(share.isFinishing());
        BrowserTab tab = deliverToMain(nextStarted(share));
        // Only the link part of the shared text is loaded, not the words before it.
        assertEquals("https://example.com/clip", shadowOf(tab.webView).getLastLoadedUrl());
        // a picture or a song is not offered to the share screen, which hands files to the video player
        for (String type : new String[]{"image/png", "audio/mpeg"}) {
            Intent other = new Intent(Intent.ACTION_SEND).setType(type);
            assertFalse(type, names(app.getPackageManager().queryIntentActivities(other, 0)).contains(PrivateShareActivity.class.getName()));
        }

        // a file manager opens a local mp4 with the app's player
        File clip = localVideo("holiday.mp4");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(clip), "video/mp4");
        List<String> handlers = names(app.getPackageManager().queryIntentActivities(view, 0));
        // Other handlers may also answer a video view intent; the player entry only has to be
        // among them.
        assertTrue(handlers.toString(), handlers.contains(IntentPlayerActivity.class.getName()));
        Activity opener = Robolectric.buildActivity(IntentPlayerActivity.class, view.setClass(app, IntentPlayerActivity.class)).setup().get();
        assertTrue(opener.isFinishing());
        Intent play = nextStarted(opener);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        // The title is the file name without its extension: holiday.mp4 shows as holiday.
        assertEquals("holiday", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(Uri.fromFile(clip).toString(), video.getVideoURIString());
        // The shadow's START state means playback was requested on the video view.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void shareScreenOpensTheLinkPartOrTheBrowserAndThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a text without a link opens the browser as it was
        Activity words = Robolectric.buildActivity(PrivateShareActivity.class, new Intent(app, PrivateShareActivity.class)
                .setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "no link in here")).setup().get();
        // Text with no link still starts the main screen, with no data URI to load.
        Intent plain = nextStarted(words);
        assertEquals(PrivateMainActivity.class.getName(), plain.getComponent().getClassName());
        assertNull(plain.getData());

        // a shared video opens the browser with the player on top of it
        File clip = localVideo("party.mp4");
        Activity media = Robolectric.buildActivity(PrivateShareActivity.class, new Intent(app, PrivateShareActivity.class)
                .setAction(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(clip))).setup().get();
        assertTrue(media.isFinishing());
        Intent play = nextStarted(media); // the last started, on top, comes back first
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The second pop is the main screen, started before the player so the player sits on top.
        assertEquals(PrivateMainActivity.class.getName(), nextStarted(media).getComponent().getClassName());
        // The player reads its list and start index from these extras. The shared file is the
        // single item at index 0, titled without its extension.
        ArrayList<VideoItem> list = play.getParcelableArrayListExtra("hyfaY85R");
        assertEquals(clip.getAbsolutePath(), list.get(0).path);
        assertEquals("party", list.get(0).title);
        assertEquals(0, play.getIntExtra("usk31vfX", -1));

        // the player's own entry: no stream, or a source it cannot read, starts nothing
        Activity empty = Robolectric.buildActivity(IntentPlayerActivity.class, new Intent(app, IntentPlayerActivity.class)
                .setAction(Intent.ACTION_SEND).setType("video/mp4")).setup().get();
        // With no stream extra, the entry screen closes and starts nothing.
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
        Activity drive = Robolectric.buildActivity(IntentPlayerActivity.class, new Intent(app, IntentPlayerActivity.class)
                .setAction(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://com.google.android.apps.docs.storage/document/1"), "video/mp4")).setup().get();
        assertTrue(drive.isFinishing());
        // A content URI whose authority has no provider here cannot be read, so nothing starts.
        assertNull(shadowOf(drive).getNextStartedActivity());

        // a file manager's link whose provider has no path column still plays the file it names
        Robolectric.setupContentProvider(NamesOnlyProvider.class, "com.example.files");
        File film = localVideo("film.mp4");
        // Cuts the absolute path down to its part from /Android/data on, which is then appended to
        // the provider's external_files root in the URI.
        String named = film.getAbsolutePath().substring(film.getAbsolutePath().indexOf("/Android/data"));
        Activity manager = Robolectric.buildActivity(IntentPlayerActivity.class, new Intent(app, IntentPlayerActivity.class)
                .setAction(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://com.example.files/external_files" + named), "video/mp4")).setup().get();
        ArrayList<VideoItem> opened = nextStarted(manager).getParcelableArrayListExtra("hyfaY85R");
        // Although the provider gives only a name and a size, the player entry still resolves the
        // URI to the file's absolute path.
        assertEquals(film.getAbsolutePath(), opened.get(0).path);
    }

    /** A file manager's provider that answers a name and a size only. */
    public static class NamesOnlyProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only display name and size columns exist, so any lookup of a path column finds none.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            // The display name is the URI's last segment, film.mp4 here, and the size is fixed at
            // 1024.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), 1024});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void playerPlaysTheListFromTheGivenIndexToItsEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<VideoItem> list = new ArrayList<>();
        // The third name has no extension, so its title stays three as written.
        for (String name : new String[]{"one.mp4", "two.mp4", "three"}) {
            VideoItem item = new VideoItem();
            item.path = localVideo(name).getAbsolutePath();
            list.add(item);
        }
        // Starts at index 1: two.mp4 plays first, then three, and after the last one the player
        // finishes.
        Intent play = new Intent(app, PlayerActivity.class).putExtra("nfm4Tugj", "")
                .putParcelableArrayListExtra("hyfaY85R", list).putExtra("usk31vfX", 1);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(Uri.fromFile(new File(list.get(1).path)).toString(), video.getVideoURIString());
        assertEquals("two.mp4", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        // Firing the completion listener by hand advances to the next item.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(Uri.fromFile(new File(list.get(2).path)).toString(), video.getVideoURIString());
        assertEquals("three", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        video.getOnCompletionListener().onCompletion(null);
        // Completing the last item closes the player rather than wrapping to the first.
        assertTrue(player.isFinishing());

        // an index past the list starts at the first video; an empty list closes at once
        PlayerActivity past = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(play).putExtra("usk31vfX", 5)).setup().get();
        // Index 5 is past the three items, so playback falls back to index 0.
        assertEquals(0, past.index);
        PlayerActivity none = Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class)
                .putParcelableArrayListExtra("hyfaY85R", new ArrayList<VideoItem>())).setup().get();
        // An empty list leaves nothing to play, and the player finishes during setup.
        assertTrue(none.isFinishing());
    }

    /**
     * Asserts exactly one resolved activity, printing every name on failure, and returns its class
     * name.
     */
    static String only(List<ResolveInfo> infos) {
        assertEquals(names(infos).toString(), 1, infos.size());
        return infos.get(0).activityInfo.name;
    }

    /**
     * Collects the class names of the resolved activities in resolution order, for contains checks
     * and failure messages.
     */
    static List<String> names(List<ResolveInfo> infos) {
        List<String> out = new ArrayList<>();
        for (ResolveInfo info : infos) {
            out.add(info.activityInfo.name);
        }
        return out;
    }
}
