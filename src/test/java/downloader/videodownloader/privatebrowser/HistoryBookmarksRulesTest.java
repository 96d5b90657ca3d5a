/*
 * Checks the rules the history and bookmark jobs depend on, reusing helpers from HistoryJobTest
 * and BookmarksJobTest to visit pages through a tab's WebViewClient, open screens from the menu,
 * let the IO thread settle and read URLs from adapter items. The first test visits normal,
 * internal and incognito pages and expects only the normal ones in history, one row per page,
 * newest first. The second writes a legacy bookmarks file, runs the loader by hand, then checks
 * what the bookmarks screen shows after deleting a folder and after saving an empty title.
 */
package downloader.videodownloader.privatebrowser;

import static downloader.videodownloader.privatebrowser.BookmarksJobTest.editRow;
import static downloader.videodownloader.privatebrowser.BookmarksJobTest.homePage;
import static downloader.videodownloader.privatebrowser.BookmarksJobTest.openBookmarks;
import static downloader.videodownloader.privatebrowser.BookmarksJobTest.waitForSeed;
import static downloader.videodownloader.privatebrowser.HistoryJobTest.clickPopupItem;
import static downloader.videodownloader.privatebrowser.HistoryJobTest.openHistory;
import static downloader.videodownloader.privatebrowser.HistoryJobTest.settle;
import static downloader.videodownloader.privatebrowser.HistoryJobTest.site;
import static downloader.videodownloader.privatebrowser.HistoryJobTest.urls;
import static downloader.videodownloader.privatebrowser.HistoryJobTest.visit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import app.ui.HistoryItem;
import browser.home.BrowserTab;
import downloader.videodownloader.privatebrowser.activity.BookmarksActivity;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.app.PrivateApp;

/** The rules the history and bookmark jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HistoryBookmarksRulesTest {

    /** A revisit moves the page to the top without a second row; incognito tabs and the app's own pages leave no history. */
    @Test
    public void historyKeepsOneRowPerPageAndSkipsIncognitoAndInternalPages() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        BrowserTab tab = main.tabManager.currentTab;
        visit(tab, site + "/a.html");
        visit(tab, site + "/b.html");
        // Revisiting a.html moves it above b.html instead of adding a second row.
        visit(tab, site + "/a.html");
        visit(tab, "file://" + main.getFilesDir() + "/bookmarks.html");
        main.findViewById(R.id.main_menu).performClick();
        // Popup item 2 of the main menu opens an incognito tab, which becomes the current tab.
        clickPopupItem(2); // new incognito tab
        visit(main.tabManager.currentTab, site + "/secret.html");
        assertTrue(main.tabManager.currentTab.isIncognito);
        // Newest first, a.html (visited again last) comes before b.html; the internal page and the
        // incognito visit are absent.
        assertEquals(Arrays.asList(site + "/a.html", site + "/b.html"), urls(openHistory(main).adapter.items));
    }

    /**
     * The legacy bookmarks file is moved into the store once: lines without a title are refused,
     * filed bookmarks bring their folder, which lists after the bookmarks; deleting the folder
     * keeps its bookmark. The edit dialog saves an empty title as it is, and the bookmarks page
     * then names the link by its address.
     */
    @Test
    public void legacyImportFoldersAndEmptyTitleEdit() throws Exception {
        // The home page is set before the main activity starts; commit writes the value
        // synchronously, so it is stored before startMain reads the settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("home", "about:bookmarks").commit();
        PrivateMainActivity main = AppDriver.startMain();
        // The default bookmarks are seeded first, so the import below runs against a seeded store.
        waitForSeed();
        PrivateApp app = (PrivateApp) main.getApplication();
        File legacy = new File(app.getFilesDir(), "bookmarks.dat");
        // Three lines: a titled bookmark filed in folder Work, a bookmark without a title, and a
        // line that is not JSON.
        Files.write(legacy.toPath(), ("{\"title\":\"Docs\",\"url\":\"http://127.0.0.1/docs\",\"folder\":\"Work\",\"order\":0}\n"
                + "{\"url\":\"http://127.0.0.1/untitled\",\"folder\":\"\",\"order\":1}\n"
                + "not json\n").getBytes(StandardCharsets.UTF_8));
        // The loader runs synchronously on the test thread; a file that is gone afterwards shows
        // the import happens once.
        app.new BookmarkLoader().run();
        assertFalse(legacy.exists());

        BookmarksActivity screen = openBookmarks(main);
        assertTrue(urls(screen.adapter.bookmarks).contains("http://127.0.0.1/docs"));
        assertFalse(urls(screen.adapter.bookmarks).contains("http://127.0.0.1/untitled"));
        // Folders are listed after the bookmarks, so the last row is the Work folder.
        HistoryItem folder = screen.adapter.bookmarks.get(screen.adapter.bookmarks.size() - 1);
        assertTrue(folder.folder);
        assertEquals("Work", folder.title);

        ListView list = screen.findViewById(R.id.list_view);
        list.getAdapter().getView(screen.adapter.bookmarks.size() - 1, null, list).findViewById(R.id.iv_action_more).performClick();
        clickPopupItem(R.id.action_delete);
        settle();
        // After the folder is deleted, the last row is a bookmark again and the filed bookmark is
        // still listed.
        assertFalse(screen.adapter.bookmarks.get(screen.adapter.bookmarks.size() - 1).folder);
        assertTrue(urls(screen.adapter.bookmarks).contains("http://127.0.0.1/docs"));

        // Row 0, a seeded bookmark, gets an empty title with null for the address; reopening the
        // screen shows the empty title stored and the address unchanged, and the home page uses
        // the address as the link text.
        editRow(screen, 0, "", null);
        HistoryItem first = openBookmarks(main).adapter.bookmarks.get(0);
        assertEquals("", first.title);
        assertEquals("https://www.google.com/", first.url);
        assertTrue(homePage(main).contains("<a href=\"https://www.google.com/\">https://www.google.com/</a>"));
    }
}
