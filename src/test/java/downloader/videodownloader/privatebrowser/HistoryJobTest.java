package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.media.extract.MediaLinkParser;
import app.ui.HistoryItem;
import browser.home.BrowserTab;
import downloader.videodownloader.privatebrowser.activity.HistoryActivity;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

/** Pages visited in a tab are listed in History (main menu), newest first; delete one, clear all. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {
    /** Plain http pages: the history store asks no server about them (AppUtils.getBaseUrl gives no scheme). */
    static final String site = "http://127.0.0.1:9";

    @Test
    public void visitedPagesListedNewestFirstThenDeleteOneAndClearAll() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        BrowserTab tab = main.tabManager.currentTab;
        visit(tab, site + "/a.html");
        visit(tab, site + "/b.html");
        visit(tab, site + "/c.html");

        HistoryActivity history = openHistory(main);
        assertEquals(Arrays.asList(site + "/c.html", site + "/b.html", site + "/a.html"), urls(history.adapter.items));
        assertTrue(history.toolbar.getMenu().findItem(R.id.action_delete_all).isVisible());

        // A row opens its page in the browser.
        ListView list = history.findViewById(R.id.list_view);
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(PrivateMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(site + "/c.html", open.getDataString());

        // Delete b through its row menu: gone from the list and from the store.
        history = openHistory(main);
        list = history.findViewById(R.id.list_view);
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_action_more).performClick();
        clickPopupItem(R.id.action_delete);
        settle();
        assertEquals(Arrays.asList(site + "/c.html", site + "/a.html"), urls(history.adapter.items));
        assertEquals(Arrays.asList(site + "/c.html", site + "/a.html"), urls(openHistory(main).adapter.items));

        // Clear all after the confirmation: the list empties, the menu entry hides, the store is empty.
        history = openHistory(main);
        assertTrue(history.toolbar.getMenu().performIdentifierAction(R.id.action_delete_all, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(history.adapter.items.isEmpty());
        assertEquals(false, history.toolbar.getMenu().findItem(R.id.action_delete_all).isVisible());
        assertTrue(openHistory(main).adapter.items.isEmpty());
    }

    /** Loads a page in the tab and hands its start and end to the tab's own WebViewClient. */
    static void visit(BrowserTab tab, String url) throws Exception {
        tab.loadUrl(url);
        shadowOf(tab.webView).getWebViewClient().onPageStarted(tab.webView, url, null);
        shadowOf(tab.webView).getWebViewClient().onPageFinished(tab.webView, url);
        settle();
        Thread.sleep(5); // the next visit gets a later time stamp
    }

    /** Opens History from the main screen's menu and waits for its list. */
    static HistoryActivity openHistory(PrivateMainActivity main) throws Exception {
        HistoryActivity history = AppDriver.openFromMenu(main, 4, HistoryActivity.class);
        settle();
        return history;
    }

    static void clickPopupItem(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(id);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    /** Lets the app's IO thread finish its queue, then runs what it posted to the main thread. */
    static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            MediaLinkParser.getIoScheduler().execute(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<String> urls(List<HistoryItem> items) {
        List<String> out = new ArrayList<>();
        for (HistoryItem item : items) {
            out.add(item.url);
        }
        return out;
    }
}
