package browser.home;

import android.view.View;

import app.browser.TabRepository;

/**
 * What a tab and the tab manager need from the screen that hosts the tabs: the tab list, the
 * place to show a tab's view, the toolbar and the loading state.
 */
public interface TabHostProvider {

    TabRepository getTabRepository();

    void setTabView(View view);

    void tabChanged(BrowserTab tab);

    void hideToolbar();

    void showToolbar();

    boolean isDarkTheme();

    void setLoading(boolean loading);

    void onSearchFocused();

    void onSearchUnfocused();

    /** Shows the address of the current page in the address bar. */
    void updateUrl(String url, boolean shortUrl);

    /** The page was scrolled several times in a row (it may have loaded more media). */
    void onScrollThreshold();
}
