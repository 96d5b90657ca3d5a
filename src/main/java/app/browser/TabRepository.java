package app.browser;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.reactive.CompleteSubscriber;
import app.reactive.OnSubscribeAction;

import browser.home.BrowserTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs (normal and incognito in one list) and which of them is current. The tab manager
 * shows and hides them; this list only keeps them.
 */
public class TabRepository {

    public interface CountListener {
        void onCountChanged(int count);
    }

    public final List<BrowserTab> tabList = new ArrayList<>();
    public BrowserTab currentTab;
    public CountListener countListener;

    public synchronized int size() {
        return tabList.size();
    }

    public synchronized int indexOfTab(BrowserTab tab) {
        return tabList.indexOf(tab);
    }

    public synchronized int indexOfCurrentTab() {
        return tabList.indexOf(currentTab);
    }

    /** The position to show after the list changed: the current tab's. */
    public synchronized int positionToSelect() {
        return tabList.indexOf(currentTab);
    }

    public synchronized BrowserTab getCurrentTab() {
        return currentTab;
    }

    /** The tab at the position, or null; does not change the current tab. */
    public synchronized BrowserTab tabAtPosition(int position) {
        if (position < 0 || position >= tabList.size()) {
            return null;
        }
        return tabList.get(position);
    }

    /** Makes the tab at the position the current one and returns it (null when out of range). */
    public synchronized BrowserTab getTabAt(int position) {
        if (position < 0 || position >= tabList.size()) {
            return null;
        }
        currentTab = tabList.get(position);
        return currentTab;
    }

    /** Adds a tab loading the url (null: the home page); it becomes the current tab. */
    public synchronized BrowserTab newTab(Activity activity, String url, boolean incognito) {
        BrowserTab tab = new BrowserTab((FragmentActivity) activity, url, incognito);
        tabList.add(tab);
        currentTab = tab;
        if (countListener != null) {
            countListener.onCountChanged(tabList.size());
        }
        return tab;
    }

    /**
     * Removes and destroys the tab at the position. When it was the current tab, the next tab
     * (or the previous one for the last) becomes current; returns whether it was current.
     */
    public synchronized boolean deleteTab(int position) {
        if (position < 0 || position >= tabList.size()) {
            return false;
        }
        int current = tabList.indexOf(currentTab);
        if (current == position) {
            if (tabList.size() == 1) {
                currentTab = null;
            } else if (current < tabList.size() - 1) {
                currentTab = tabList.get(current + 1);
            } else {
                currentTab = tabList.get(current - 1);
            }
        }
        BrowserTab removed = tabList.remove(position);
        removed.destroyView();
        if (countListener != null) {
            countListener.onCountChanged(tabList.size());
        }
        return current == position;
    }

    /**
     * Opens the first tab when the screen starts: the address the intent carries (not a local
     * file), else the home page.
     */
    public class InitializeAction implements OnSubscribeAction {
        public final Intent intent;
        public final Activity activity;
        public final boolean incognito;

        public InitializeAction(Intent intent, Activity activity, boolean incognito) {
            this.intent = intent;
            this.activity = activity;
            this.incognito = incognito;
        }

        @Override
        public void call(CompleteSubscriber subscriber) {
            String url = intent != null ? intent.getDataString() : null;
            if (url != null && url.toLowerCase().startsWith("file://")) {
                url = null;
            }
            if (size() == 0) {
                newTab(activity, url, incognito);
            } else if (url != null) {
                newTab(activity, url, incognito);
            }
            subscriber.onComplete();
        }
    }
}
