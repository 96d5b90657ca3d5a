/*
 * Exercises browsing from the main screen. The address bar turns typed text into a URL load or a
 * search, and the tab counter opens the switcher, where normal and incognito tabs are added,
 * picked and closed. A home tile and a link long press load their sites, and history suggestions
 * survive an unreachable suggest host. Steps idle the main looper so posted work runs before the
 * checks, and one test checks the SIM country lookup in lower case.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.audio.SuggestionAdapter;
import app.media.extract.SuggestionProvider;
import app.ui.AppUtils;
import app.ui.HistoryItem;
import okhttp3.OkHttpClient;

import browser.home.BrowserTab;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

/** Browse in tabs from the main screen's address bar and tab switcher. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTabsTest {

    /**
     * The shadow WebView keeps the last URL handed to it, so this reads what the tab was asked to
     * load without any network.
     */
    static String loaded(BrowserTab tab) {
        return shadowOf(tab.getWebView()).getLastLoadedUrl();
    }

    static void submit(PrivateMainActivity main, String text) {
        main.urlInput.setText(text);
        // Fires the keyboard's Go action as the user would; the idle then runs whatever the
        // handler posted.
        main.urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addressBarLoadsAndTabsOpenSwitchAndClose() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        BrowserTab first = main.tabManager.currentTab;

        submit(main, "http://127.0.0.1:9/page.html");
        assertEquals("http://127.0.0.1:9/page.html", loaded(first));
        submit(main, "cute cats");
        // Text that is not a URL goes to the search template with its spaces encoded as plus
        // signs: cute cats becomes cute+cats.
        assertEquals(PrivateMainActivity.searchTemplate + "cute+cats", loaded(first));
        submit(main, "   ");
        // Blank input loads nothing, so the last URL is still the search.
        assertEquals(PrivateMainActivity.searchTemplate + "cute+cats", loaded(first));

        // The tab count opens the switcher; its add button opens a second tab.
        main.tabCountView.performClick();
        assertEquals(View.VISIBLE, main.tabsListView.getVisibility());
        assertTrue(main.tabsListView.findViewById(R.id.iv_add).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTab second = main.tabManager.currentTab;
        assertNotSame(first, second);
        assertEquals("2", main.tabCountView.getText().toString());
        main.tabCountView.performClick();
        assertEquals(2, main.tabsListView.adapter.getCount());

        // An incognito tab from the switcher's incognito side.
        assertTrue(main.tabsListView.findViewById(R.id.iv_incognito_add).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTab incognito = main.tabManager.currentTab;
        assertTrue(incognito.isIncognito);
        // The repository counts normal and incognito tabs together: first, second and the
        // incognito one make three.
        assertEquals(3, main.tabRepository.size());

        // Pick the first tab in the switcher, then close it: its neighbour is selected.
        main.tabCountView.performClick();
        // Switches the switcher to its normal-tab side before picking, so position 0 is the first
        // normal tab rather than the incognito one.
        main.tabsListView.findViewById(R.id.iv_tabs).performClick();
        main.tabsListView.gridView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, main.tabManager.currentTab);
        main.tabCountView.performClick();
        View card = main.tabsListView.adapter.getView(0, null, main.tabsListView.gridView);
        assertTrue(card.findViewById(R.id.iv_close).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the current first tab selects its neighbour, the second normal tab, and leaves
        // that tab's WebView in place.
        assertSame(second, main.tabManager.currentTab);
        assertEquals(2, main.tabRepository.size());
        assertFalse(main.tabRepository.tabList.contains(first));
        assertNotNull(second.getWebView());
    }

    @Test
    public void theSimCountryCountsWhateverCaseThePhoneReportsItIn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("sg");
        // The shadow reports the country in lower case, and the lookup still matches it.
        assertTrue(AppUtils.isSingapore(app));
    }

    @Test
    public void homeGridAndLinkLongPressOpenTheirSites() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        BrowserTab tab = main.tabManager.currentTab;
        // The returned index picks the tapped tile's item, whose subtitle holds the URL the tap
        // must load.
        int site = AppDriver.tapHomeTile(tab, 5);
        assertEquals(tab.gateItems.get(site).subtitle, loaded(tab));

        // A long press on a link: the link dialog's first entry opens it in a new tab.
        Message msg = tab.uiHandler.obtainMessage();
        msg.getData().putString("url", "http://127.0.0.1:9/linked.html");
        msg.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.tabRepository.size());
        assertEquals("http://127.0.0.1:9/linked.html", loaded(main.tabManager.currentTab));
        // A link opened from a normal tab opens in another normal tab.
        assertFalse(main.tabManager.currentTab.isIncognito);
    }

    @Test
    public void closingTheOnlyNormalTabBesideAnIncognitoOneOpensANewNormalTab() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        BrowserTab first = main.tabManager.currentTab;
        main.tabCountView.performClick();
        main.tabsListView.findViewById(R.id.iv_incognito_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        main.tabCountView.performClick();
        main.tabsListView.findViewById(R.id.iv_tabs).performClick();
        // With the incognito tab current, the normal side lists only the first tab.
        assertEquals(1, main.tabsListView.adapter.getCount());
        main.tabsListView.adapter.getView(0, null, main.tabsListView.gridView).findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the last normal tab opens a fresh normal one, so the count stays at two: the
        // incognito tab plus the new tab. The switcher also closes.
        assertEquals(2, main.tabRepository.size());
        assertFalse(main.tabRepository.tabList.contains(first));
        assertFalse(main.tabManager.currentTab.isIncognito);
        assertEquals(View.GONE, main.tabsListView.getVisibility());
    }

    @Test
    public void suggestionsKeepHistoryWhenTheSuggestHostIsUnreachable() throws Exception {
        // The suggest host is unreachable: the test's client sends its requests to a closed port here.
        SuggestionProvider.httpClient = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url("http://127.0.0.1:9/").build())).build();
        PrivateMainActivity main = AppDriver.startMain();
        BrowserTab tab = main.tabManager.currentTab;
        String visited = "http://localhost:9/visited.html";
        tab.loadUrl(visited);
        // Finishing the page by hand is what puts the visit into history for the suggestions
        // below.
        shadowOf(tab.getWebView()).getWebViewClient().onPageFinished(tab.getWebView(), visited);
        SuggestionAdapter adapter = (SuggestionAdapter) tab.searchView.getAdapter();

        // Typed with a capital: the answers for "localhost" are still listed.
        tab.searchView.setText("Localhost");
        // Suggestions arrive asynchronously, so the test waits until the adapter has at least one
        // row.
        AppDriver.waitFor(() -> adapter.getCount() > 0);
        assertEquals(1, adapter.getCount());
        HistoryItem suggestion = (HistoryItem) adapter.getItem(0);
        assertEquals(visited, suggestion.url);
        // The history row comes through, while the failed remote fetch adds no suggestion items.
        assertTrue(adapter.suggestionItems.isEmpty());

        View row = adapter.getView(0, null, null);
        // Clicking the row loads its history URL in the same tab.
        tab.searchView.getOnItemClickListener().onItemClick(null, row, 0, 0);
        assertEquals(visited, loaded(tab));
    }
}
