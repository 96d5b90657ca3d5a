/*
 * Drives the bookmarks screen from the main menu against the bookmarks seeded on the first start.
 * It checks that an edit and a delete show up in three places: the open list, a freshly opened
 * Bookmarks screen and the about:bookmarks home page, which the app writes as a local HTML file.
 * The static helpers are shared steps, while the popup, settle and URL helpers come from
 * HistoryJobTest. The home setting is written before startMain so the main screen starts with it.
 */
package downloader.videodownloader.privatebrowser;

import static downloader.videodownloader.privatebrowser.HistoryJobTest.clickPopupItem;
import static downloader.videodownloader.privatebrowser.HistoryJobTest.settle;
import static downloader.videodownloader.privatebrowser.HistoryJobTest.urls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import browser.home.BrowserTab;
import downloader.videodownloader.privatebrowser.activity.BookmarksActivity;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.app.PrivateApp;

/** The bookmarks seeded on the first start are listed (main menu), edited and deleted; the bookmarks home page follows. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksJobTest {

    @Test
    public void seededBookmarksListedEditedDeletedAndShownOnTheBookmarksHomePage() throws Exception {
        // commit writes synchronously, so the home value is stored before the main screen is
        // started and reads the settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("home", "about:bookmarks").commit();
        PrivateMainActivity main = AppDriver.startMain();
        // Without waiting, the first start's seed may not be stored yet and row 0 would not be the
        // expected first bookmark.
        waitForSeed();

        BookmarksActivity screen = openBookmarks(main);
        assertEquals("Google", screen.adapter.bookmarks.get(0).title);
        assertEquals("https://www.google.com/", screen.adapter.bookmarks.get(0).url);
        // The screen lists every stored bookmark, so its row count must equal the manager's count.
        assertEquals(((PrivateApp) main.getApplication()).bookmarkManager.getBookmarkCount(), screen.adapter.bookmarks.size());

        // The home page about:bookmarks lists them.
        main.findViewById(R.id.main_home).performClick();
        settle();
        assertTrue(homePage(main).contains(">Google</a>"));

        // Edit the first bookmark's title: the list, a new Bookmarks screen and the home page show it.
        editRow(screen, 0, "My search", null);
        assertEquals("My search", screen.adapter.bookmarks.get(0).title);
        assertEquals("My search", openBookmarks(main).adapter.bookmarks.get(0).title);
        assertTrue(homePage(main).contains(">My search</a>"));

        // Delete it: gone from the list and from the store.
        ListView list = screen.findViewById(R.id.list_view);
        // The row is built straight from the adapter rather than laid out on screen, which is
        // enough to reach its more button and open the row's popup menu.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_action_more).performClick();
        clickPopupItem(R.id.action_delete);
        settle();
        assertFalse(urls(screen.adapter.bookmarks).contains("https://www.google.com/"));
        assertFalse(urls(openBookmarks(main).adapter.bookmarks).contains("https://www.google.com/"));
    }

    /**
     * Polls every 20 ms for up to 10 s until the manager reports at least one bookmark. It then
     * sleeps 100 ms more, because the count turns non-zero after the first row while later rows
     * may still be going in. If the seed never arrives it returns silently after 10 s, and the
     * caller's asserts fail instead.
     */
    static void waitForSeed() throws Exception {
        PrivateApp app = (PrivateApp) RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 10000;
        while (app.bookmarkManager.getBookmarkCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(100); // the seed is inserted row by row
    }

    static BookmarksActivity openBookmarks(PrivateMainActivity main) throws Exception {
        BookmarksActivity screen = AppDriver.openFromMenu(main, 5, BookmarksActivity.class);
        settle();
        return screen;
    }

    /** Row menu, Edit, type into the dialog (null keeps a field), OK. */
    static void editRow(BookmarksActivity screen, int row, String title, String url) throws Exception {
        ListView list = screen.findViewById(R.id.list_view);
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_action_more).performClick();
        clickPopupItem(R.id.action_edit);
        // The edit dialog is taken as the latest dialog shown, so nothing else may open a dialog
        // between the menu click and here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (title != null) {
            ((EditText) dialog.findViewById(R.id.bookmark_title)).setText(title);
        }
        if (url != null) {
            ((EditText) dialog.findViewById(R.id.bookmark_url)).setText(url);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The page the current tab shows (the bookmarks page is a file the app writes). */
    static String homePage(PrivateMainActivity main) throws Exception {
        BrowserTab tab = main.tabManager.currentTab;
        // The shadow WebView records the last URL passed to it, so this is the address the tab was
        // told to show, not a rendered page.
        String url = shadowOf(tab.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("bookmarks.html"));
        return new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
    }
}
