/*
 * Keeps the browser's tab set in step with the main activity: opening, switching, closing and
 * restoring tabs held in the TabRepository, and pushing progress, navigation state, URL and tab
 * count to the view. The view must be both a TabHostProvider and a PrivateMainActivity, and is
 * also cast to Activity and FragmentActivity. lastUsedTimes records when each tab was last
 * switched to or restored, and openTab closes the least recently used tab once maxTabs is reached.
 * handleIntent restores tabs asynchronously, and IntentUrlHandler routes an incoming URL to an
 * existing or new tab.
 */
package app.media.extract;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;


import app.browser.TabRepository;
import app.video.browser.di.AppComponent;
import app.settings.AppPreferences;
import app.reactive.ActionObservable;
import app.reactive.CompletableSubscriber;
import app.ui.StringUtil;
import browser.home.TabHostProvider;
import browser.home.BrowserTab;

import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.app.PrivateApp;

import java.util.Map;

public class TabManager {

    public final TabRepository tabs;
    public final TabHostProvider view;

    public BrowserTab currentTab;
    /**
     * Tab to last-use time in milliseconds; only tabs stored here by switchTab or RestoreTabsTask
     * can be chosen for eviction.
     */
    public final Map<BrowserTab, Long> lastUsedTimes = new ArrayMap<>();
    /**
     * Tab limit that triggers eviction in openTab; the constructor lowers it to 6 on low-memory
     * devices.
     */
    public int maxTabs = 10;
    public AppPreferences prefs;
    public final boolean privateMode;
    /**
     * Set when IntentUrlHandler opens an external URL; closeTab reads it to close the activity
     * when that tab is closed.
     */
    public boolean fromExternal;

    public TabManager(TabHostProvider view, boolean privateMode) {
        prefs = ((AppComponent) PrivateApp.getComponent()).preferencesProvider.get();
        this.tabs = view.getTabRepository();
        this.view = view;
        this.privateMode = privateMode;
        // Count changes in the repository are forwarded to the activity's tab counter.
        tabs.countListener = new TabIndexListener();
        try {
            // Stays 0 if the memory query fails, and the check below treats 0 as unknown, keeping
            // the default limit of 10.
            long localMemorySize = 0l;
            try {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ActivityManager activityManager =
                        (ActivityManager) ((Activity) view).getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(mi);
                localMemorySize = mi.totalMem;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Devices with at most 2 GB of RAM keep fewer tabs open.
            if (localMemorySize != 0 && localMemorySize <= 2 * 1024 * 1024 * 1024L) {
                // E.g. a totalMem of 2147483648 bytes or less sets 6, while a device reporting 4
                // GB keeps 10.
                maxTabs = 6;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a position among tabs of one privacy kind to an index in the full list: with incognito
     * flags [false, true, false], targetPosition 1 and privacy false return 2. With too few
     * matching tabs it returns the list size.
     */
    public final int findTabIndex(int targetPosition, boolean privacy) {
        int j = 0;
        for (int i = 0; i < tabs.tabList.size(); i++) {
            if (tabs.tabList.get(i).isIncognito == privacy) {
                if (targetPosition == j) return i;
                j++;
            }
        }
        return tabs.tabList.size();
    }

    /**
     * A null tab, or one without a WebView, removes the tab view and pauses the current tab;
     * otherwise the previous tab is sent to the background and the new one resumed and displayed.
     * currentTab is replaced in every case.
     */
    public final void switchTab(BrowserTab tab) {
        if (tab == null) {
            ((PrivateMainActivity) view).removeTabView();
            if (currentTab != null) {
                currentTab.pauseTimers();
                currentTab.onPause();
            }
        } else {
            // The time is recorded even when the tab has no WebView yet.
            lastUsedTimes.put(tab, System.currentTimeMillis());
            if (tab.getWebView() != null) {
                final BrowserTab previous = currentTab;
                // Move the previous tab to the background.
                if (previous != null) {
                    previous.isForeground = false;
                    previous.navigationListener.tabChanged(previous);
                    // isForeground is read again after tabChanged returns, and isNewTab is cleared
                    // only if it is still false.
                    if (!previous.isForeground) {
                        previous.isNewTab = false;
                    }
                }
                tab.resumeTimers();
                // The WebView and, below, the root view are read while holding the tab's own lock.
                synchronized (tab) {
                    WebView webView = tab.webView;
                    if (webView != null) {
                        webView.onResume();
                    }
                }
                tab.isForeground = true;
                tab.navigationListener.tabChanged(tab);
                if (!tab.isForeground) {
                    tab.isNewTab = false;
                }
                // Progress below 100 keeps the bar visible, so a fully loaded page hides it.
                final int progress = tab.getProgress();
                ((PrivateMainActivity) view).setProgressVisible(progress < 100);
                ((PrivateMainActivity) view).progressBar.setProgress(progress);
                ((PrivateMainActivity) view).setBackEnabled(tab.canGoBack());
                ((PrivateMainActivity) view).setForwardEnabled(tab.canGoForward());
                ((PrivateMainActivity) view).updateUrl(tab.getCurrentUrl(), true);
                View tabView;
                synchronized (tab) {
                    tabView = tab.rootView;
                }
                view.setTabView(tabView);
                // Selection is announced only while the repository still contains the tab.
                if (tabs.indexOfTab(tab) >= 0) {
                    ((PrivateMainActivity) view).notifyTabSelected(tabs.indexOfTab(tab));
                }
            } else {
                ((PrivateMainActivity) view).removeTabView();
                if (currentTab != null) {
                    currentTab.pauseTimers();
                    currentTab.onPause();
                }
            }
        }
        currentTab = tab;
    }

    /**
     * Closing the last tab while it shows an internal URL or the home page closes the activity
     * instead; otherwise the tab is deleted, a replacement is selected when deleteTab returns
     * true, and the browser closes if no current tab remains.
     */
    public void closeTab(int position) {
        BrowserTab tab = tabs.tabAtPosition(position);
        if (tab != null) {
            lastUsedTimes.remove(tab);
            // Outside private mode the closed tab's URL is saved under saveUrl in preferences.
            if (!StringUtil.isEmpty(tab.getCurrentUrl()) && !privateMode) {
                prefs.prefs.edit().putString("saveUrl", tab.getCurrentUrl()).apply();
            }
            final boolean tabWasCurrent = tab.isViewShown();
            // True only for the visible tab opened from an external intent while fromExternal is
            // set; closing it then also closes the activity and clears the flag.
            final boolean tabWasFromExternal = fromExternal && tabWasCurrent && tab.openedFromIntent;
            final BrowserTab previousTab = tabs.getCurrentTab();
            if (tabs.size() == 1 && previousTab != null
                    && (StringUtil.isInternalUrl(previousTab.getCurrentUrl()) || previousTab.getCurrentUrl().equals(prefs.getHomePage()))) {
                ((PrivateMainActivity) view).closeActivity();
            } else {
                if (tabWasCurrent) ((PrivateMainActivity) view).removeTabView();
                if (tabs.deleteTab(position)) {
                    selectTab(tabs.positionToSelect());
                }
                final BrowserTab newTab = tabs.getCurrentTab();

                if (newTab == null) {
                    ((PrivateMainActivity) view).closeBrowser();
                } else {
                    // The selection is announced only when the current tab actually changed.
                    if (newTab != previousTab) {
                        ((PrivateMainActivity) view).notifyTabSelected(tabs.positionToSelect());
                    }
                    if (tabWasFromExternal) {
                        fromExternal = false;
                        ((PrivateMainActivity) view).closeActivity();
                    }
                    ((PrivateMainActivity) view).updateTabCount(tabs.size());
                }
            }
        }
    }

    /**
     * At the limit the least recently used tab is closed first, so with maxTabs 10 and ten open
     * tabs one closes before the new one is added. The privateMode parameter applies to the new
     * tab only and hides the field of the same name. Returns true in every case.
     */
    public synchronized boolean openTab(String url, boolean switchTo, boolean privateMode) {
        if (tabs.size() >= maxTabs) {
            evictOldestTab();
        }
        final BrowserTab newTab = tabs.newTab((FragmentActivity) view, url, privateMode);
        // A lone tab has its timers resumed even when switchTo is false.
        if (tabs.size() == 1) {
            newTab.resumeTimers();
        }
        // Switches to whichever tab the repository marks current after newTab, which is not
        // checked to be the new tab.
        if (switchTo) switchTab(tabs.getTabAt(tabs.indexOfCurrentTab()));
        ((PrivateMainActivity) view).updateTabCount(tabs.size());
        return true;
    }

    /**
     * Builds the repository's initialize action for the intent under the repository lock, then
     * runs it with callbacks on the main scheduler; RestoreTabsTask finishes the work on
     * completion.
     */
    public void handleIntent(Intent intent) {
        final TabRepository tabRepository = tabs;
        final ActionObservable completable;
        synchronized (tabRepository) {
            TabRepository.InitializeAction action =
                    tabRepository.new InitializeAction(intent, (FragmentActivity) view, privateMode);
            completable = new ActionObservable(action);
        }
        completable.callbackScheduler = MediaLinkParser.getMainScheduler();
        completable.subscribe(new RestoreTabsTask());
    }

    // Closes the tab that was used least recently.
    public void evictOldestTab() {
        // Scans every entry for the smallest time; with no entries nothing is closed.
        Long oldestTime = Long.MAX_VALUE;
        BrowserTab oldestTab = null;
        for (BrowserTab key : lastUsedTimes.keySet()) {
            Long time = lastUsedTimes.get(key);
            if (time < oldestTime) {
                oldestTab = key;
                oldestTime = time;
            }
        }
        if (oldestTab != null) {
            closeTab(tabs.indexOfTab(oldestTab));
        }
    }

    public synchronized boolean openUrl(String url, boolean switchTo) {
        return openTab(url, switchTo, false);
    }

    /**
     * Out-of-range positions, including -1, are ignored.
     */
    public synchronized void selectTab(int position) {
        if (position >= 0 && position < tabs.size()) {
            switchTab(tabs.getTabAt(position));
        }
    }

    public class TabIndexListener implements TabRepository.CountListener {
        @Override
        public void onCountChanged(int index) {
            ((PrivateMainActivity) view).updateTabCount(index);
        }
    }

    /**
     * After restoring, updates the count, shows the current tab, then stamps each tab with times
     * 10 ms apart by position, so position 0 counts as oldest; this overwrites the time selectTab
     * just stored. If more than maxTabs were restored, only one tab is evicted.
     */
    public class RestoreTabsTask extends CompletableSubscriber {
        @Override
        public void onComplete() {
            ((PrivateMainActivity) view).updateTabCount(tabs.size());
            selectTab(tabs.indexOfCurrentTab());
            for (int i = 0; i < tabs.size(); i++) {
                lastUsedTimes.put(tabs.tabAtPosition(i), System.currentTimeMillis() + i * 10);
            }
            if (tabs.size() > maxTabs) evictOldestTab();
        }
    }

    /**
     * Loads an intent's URL either into the tab whose WebView hash code matches the
     * URL_INTENT_ORIGIN extra, or into a new tab that is switched to and marked as opened from an
     * intent.
     */
    public class IntentUrlHandler implements Runnable {

        public final Intent intent;

        public IntentUrlHandler(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            final String url = intent != null ? intent.getDataString() : null;
            final int origin = intent != null && intent.getExtras() != null ? intent.getExtras().getInt("URL_INTENT_ORIGIN") : 0;
            BrowserTab tab = null;
            if (origin != 0) {
                // Load the URL in the tab whose WebView sent the intent.
                final TabRepository tabManager = tabs;
                synchronized (tabManager) {
                    for (BrowserTab t : tabManager.tabList) {
                        // Tabs are matched by WebView hashCode; if none matches, nothing is
                        // loaded.
                        if (t.getWebView() != null && t.getWebView().hashCode() == origin) {
                            tab = t;
                            break;
                        }
                    }
                }
                if (tab != null) tab.loadUrl(url);
            } else if (url != null && !url.toLowerCase().startsWith("file://")) {
                TabManager.this.openUrl(url, true);
                // Set after openUrl so that closing this tab later also closes the activity
                // through closeTab.
                fromExternal = true;
                final TabRepository tabManager = tabs;
                synchronized (tabManager) {
                    tab = tabManager.indexOfCurrentTab() >= 0 ? tabManager.tabList.get(tabManager.indexOfCurrentTab()) : null;
                }
                if (tab != null) tab.openedFromIntent = true;
            }
        }
    }
}
