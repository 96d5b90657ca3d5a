/*
 * Runs the browser's main screen. onCreate binds the views and wires the address bar, the
 * draggable download button, the tab manager and a connectivity receiver. It also sets this
 * activity as the static listener of MediaRegistry and ActivityTracker, and onDestroy clears each
 * one only if it still points here. Typed text goes through submitUrl into the current tab, or
 * into a new tab when none is current, and tab callbacks (tabChanged, notifyTabSelected,
 * setLoading) then refresh the address bar, arrows and download button. The download button and
 * drawer read the download tasks stored for the current page's address, and picked entries pass
 * through downloadOrAskWifi to startDownload.
 */
package downloader.videodownloader.privatebrowser.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridania.statussaver.activity.StatusSaverActivity;
import com.bridania.widgit.life.MainLife;
import com.bridania.widgit.life.RateMainLife;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.DownloadFileUtils;
import analytics.DownloadTask;
import app.audio.DownloadDrawerAdapter;
import app.audio.ResolutionAdapter;
import app.billing.flow.BillingHelper;
import app.browser.TabRepository;
import app.media.extract.SiteTipsDialog;
import app.media.extract.TabManager;
import app.model.HelpStepHolder;
import app.model.NullHolder;
import app.model.PriorityHolder;
import app.model.RetryHolder;
import app.model.SectionData;
import app.model.StubHolder;
import app.model.UrlHolder;
import app.network.NetworkReceiver;
import app.settings.AppPreferences;
import app.ui.CommonUtils;
import app.ui.DownloadLinkHelper;
import app.ui.DragHelper;
import app.ui.QuitAdDialog;
import app.ui.RemoteConfig2;
import app.ui.StringUtil;
import app.ui.UserSettings;
import app.ui.activity.NetworkAwareActivity;
import browser.core.app.utils.BookmarkLoader;
import browser.home.BrowserTab;
import browser.home.TabHostProvider;
import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateTipsActivity;
import downloader.videodownloader.privatebrowser.self.view.DrawerRenameView;
import downloader.videodownloader.privatebrowser.view.SearchView;
import downloader.videodownloader.privatebrowser.view.TabsListView;
import lib.sheet.dialog.DrawerController;
import main.app.core.registry.MediaRegistry;
import me.shaohui.bottomdialog.BottomDialog;

import java.util.ArrayList;

/**
 * The main browser screen: the address bar, the current tab's page (or its home grid), the tab
 * switcher with normal and incognito tabs, the floating download button and its drawer, and the
 * bottom bar (back, forward, home, tabs, menu).
 */
public class PrivateMainActivity extends NetworkAwareActivity implements TabHostProvider,
        main.drawer.host.DrawerController, View.OnClickListener {

    /** Search address of the chosen engine; the query is appended. */
    public static String searchTemplate = "https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=";

    /**
     * Holds every open tab. onDestroy walks a copy of its tabList, notifyTabSelected looks tabs up
     * by position, and showTabsView reads its size for the counter.
     */
    public final TabRepository tabRepository = new TabRepository();
    /**
     * Created in onCreate. Most methods read tabManager.currentTab without a null check, so they
     * rely on onCreate having run first.
     */
    public TabManager tabManager;
    /**
     * After onCreate this is the same object as tabManager, not a second manager.
     */
    public TabManager extractTabManager;
    /**
     * Stays null unless remote config enables premium, which is why onDestroy checks it before
     * ending the connection.
     */
    public BillingHelper purchaseHelper;

    /**
     * These views are bound once in onCreate by id. Only updateUrl, updateTabCount and
     * updateIncognito check them for null; the other methods use them directly.
     */
    public SearchView urlInput;
    public ProgressBar progressBar;
    /**
     * After onCreate this refers to the same view as tabsListView.
     */
    public LinearLayout tabsLayout;
    public TabsListView tabsListView;
    public FrameLayout contentFrame;
    public View toolbar;
    public View bottomBar;
    public ImageView backButton;
    public ImageView forwardButton;
    public TextView tabCountView;
    public ImageView downloadButton;
    public View incognitoMark;

    /**
     * Mode of the last tab picked or opened. submitUrl and onEvent(UrlHolder) use it when they
     * must open a new tab, and openTabsList uses it to choose the switcher page.
     */
    public boolean incognito;
    public NetworkStateReceiver networkReceiver;
    /**
     * The download drawer now on screen, or null. openDrawer closes any earlier one before
     * creating a new one, so at most one is held.
     */
    public DrawerController drawer;
    public DragHelper dragHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.main_toolbar);
        bottomBar = findViewById(R.id.main_bottom_bar);
        contentFrame = findViewById(R.id.main_content);
        progressBar = findViewById(R.id.main_progress);
        // These casts throw ClassCastException if the layout ids point to views of other types.
        urlInput = (SearchView) findViewById(R.id.main_url_input);
        tabsListView = (TabsListView) findViewById(R.id.main_tabs_list);
        tabsLayout = tabsListView;
        backButton = findViewById(R.id.main_back);
        forwardButton = findViewById(R.id.main_forward);
        tabCountView = findViewById(R.id.main_tab_count);
        downloadButton = findViewById(R.id.main_download);
        incognitoMark = findViewById(R.id.main_incognito);

        // All six bar buttons share this activity's onClick, which dispatches on the view id.
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        findViewById(R.id.main_home).setOnClickListener(this);
        tabCountView.setOnClickListener(this);
        findViewById(R.id.main_menu).setOnClickListener(this);
        findViewById(R.id.main_refresh).setOnClickListener(this);

        // The editor-action and key listeners both end in submitUrl, so a keyboard action and a
        // hardware Enter submit the same way.
        urlInput.setOnPreFocusListener(new BrowserActivityRef(this));
        urlInput.setOnEditorActionListener(new UrlEditorListener());
        urlInput.setOnKeyListener(new UrlKeyListener());

        // The floating download button can be dragged between the bars; a tap opens the drawer.
        dragHelper = new DragHelper();
        // The listeners are built through the helper instance (dragHelper.new), so both belong to
        // this one DragHelper. The gesture detector is set on it before the touch listener is
        // attached.
        dragHelper.gestureDetector = new GestureDetector(this, dragHelper.new TapListener());
        downloadButton.setOnTouchListener(dragHelper.new DragTouchListener(new BrowserCallback(this),
                downloadButton, this, toolbar, bottomBar));

        // The launch intent is passed on as soon as the manager exists, so a link sent at start-up
        // is handled here; later links arrive through onNewIntent.
        tabManager = new TabManager(this, false);
        extractTabManager = tabManager;
        tabManager.handleIntent(getIntent());

        networkReceiver = new NetworkStateReceiver(this);
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // These static fields hold this instance. onDestroy clears each only while it still refers
        // to this activity, so a listener set by a newer instance is left alone.
        MediaRegistry.listener = new BrowserListener(this);
        app.ui.ActivityTracker.listener = new app.ui.ActivityTracker.TrackerListener(this);
        // The DownloadLinkHelper singleton is given this activity as its handler.
        DownloadLinkHelper.getInstance().registerHandler(this);

        // The two lifecycle observers are built with this activity; RateMainLife also gets the app
        // name and package name.
        getLifecycle().addObserver(new MainLife(this));
        getLifecycle().addObserver(new RateMainLife(this, getString(R.string.app_name),
                getPackageName()));

        // Billing is set up only when premium is enabled remotely. Purchases are queried at once,
        // and the results come back through PurchaseCallback.
        if (RemoteConfig2.isPremiumEnabled(this)) {
            purchaseHelper = new BillingHelper(this, "downloader.videodownloader.privatebrowser.removeads", new PurchaseCallback());
            purchaseHelper.queryPurchases();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent keeps getIntent returning the newest intent. Its address is then handled at
        // once by a TabManager.IntentUrlHandler, and nothing happens while the manager is still
        // null.
        super.onNewIntent(intent);
        setIntent(intent);
        if (tabManager != null) {
            tabManager.new IntentUrlHandler(intent).run();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The engine is read again on every resume, so a change made in the settings screen takes
        // effect when the user returns here.
        searchTemplate = getSearchTemplate(new AppPreferences(this));
        // Only the current tab is resumed: its timers, WebView, settings and help layout. The
        // download button is then refreshed even when there is no tab.
        BrowserTab tab = tabManager.currentTab;
        if (tab != null) {
            tab.resumeTimers();
            if (tab.getWebView() != null) {
                tab.getWebView().onResume();
            }
            tab.applyWebSettings(this);
            tab.updateHelpLayout();
        }
        updateDownloadButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: only the current tab's timers and page are paused.
        BrowserTab tab = tabManager.currentTab;
        if (tab != null) {
            tab.pauseTimers();
            tab.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered. The catch lets the rest of
        // the cleanup still run.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (purchaseHelper != null) {
            purchaseHelper.endConnection();
        }
        // The list is copied first, so the loop is not broken if destroyView changes
        // tabRepository.tabList.
        for (BrowserTab tab : new ArrayList<>(tabRepository.tabList)) {
            tab.destroyView();
        }
        if (MediaRegistry.listener instanceof BrowserListener
                && ((BrowserListener) MediaRegistry.listener).browserActivity == this) {
            MediaRegistry.listener = null;
        }
        if (app.ui.ActivityTracker.listener instanceof app.ui.ActivityTracker.TrackerListener
                && ((app.ui.ActivityTracker.TrackerListener) app.ui.ActivityTracker.listener).activity == this) {
            app.ui.ActivityTracker.listener = null;
        }
        // The superclass call comes last, after this activity's own cleanup.
        super.onDestroy();
    }

    /** The search address for the engine picked in the settings (0 is the user's own address). */
    public static String getSearchTemplate(AppPreferences preferences) {
        // Maps the stored choice to an address prefix. For example, 0 returns the user's stored
        // address unchanged, 3 returns the fixed address listed below, and 1 or any value outside
        // 0–10 (such as 11 or -1) falls to the default. submitUrl later appends "%s" to mark where
        // the query goes.
        switch (preferences.getSearchChoice()) {
            case 0:
                return preferences.getSearchUrl();
            case 2:
                return "https://www.ask.com/web?qsrc=0&o=0&l=dir&q=";
            case 3:
                return "https://www.bing.com/search?q=";
            case 4:
                return "https://search.yahoo.com/search?p=";
            case 5:
                return "https://www.startpage.com/do/search?language=english&query=";
            case 6:
                return "https://www.startpage.com/do/m/mobilesearch?language=english&query=";
            case 7:
                return "https://duckduckgo.com/?q=";
            case 8:
                return "https://duckduckgo.com/lite/?q=";
            case 9:
                return "https://www.baidu.com/s?wd=";
            case 10:
                return "https://yandex.ru/yandsearch?text=";
            case 1:
            default:
                return "https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=";
        }
    }

    // ---- address bar -------------------------------------------------------------------------

    /** Loads the typed address or searches for the typed words; blank input is refused. */
    public boolean submitUrl() {
        // A null text is treated as empty. buildSearchUrl gets the template with "%s" appended, so
        // a prefix ending in "q=" becomes "...q=%s". A null result means the input was refused and
        // the bar keeps its focus.
        String text = urlInput.getText() == null ? "" : urlInput.getText().toString();
        String url = StringUtil.buildSearchUrl(text, true, searchTemplate + "%s");
        if (url == null) {
            return false;
        }
        // Focus is cleared before loading because updateUrl ignores updates while the bar has
        // focus. Without this, the loaded address would not show.
        urlInput.clearFocus();
        BrowserTab tab = tabManager.currentTab;
        if (tab != null) {
            tab.loadUrl(url);
        } else {
            // With no current tab, the address opens in a new tab in the current normal or
            // incognito mode.
            tabManager.openTab(url, true, incognito);
        }
        return true;
    }

    @Override
    public void updateUrl(String url, boolean shortUrl) {
        // While the bar has focus the user is typing, so page updates must not overwrite the text.
        // Null or internal addresses leave the bar empty.
        if (urlInput == null || urlInput.hasFocus()) {
            return;
        }
        if (url == null || StringUtil.isInternalUrl(url)) {
            urlInput.setText("");
        } else {
            urlInput.setText(url);
        }
    }

    // ---- tab host ----------------------------------------------------------------------------

    @Override
    public TabRepository getTabRepository() {
        return tabRepository;
    }

    @Override
    public void setTabView(View view) {
        // A null view is ignored. A view still attached elsewhere is detached first, since addView
        // throws IllegalStateException for a child that already has a parent.
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The frame holds only one tab view at a time, filling it in both directions.
        contentFrame.removeAllViews();
        contentFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeTabView() {
        contentFrame.removeAllViews();
    }

    @Override
    public void tabChanged(BrowserTab tab) {
        // Callbacks from tabs other than the current one are ignored, so background pages do not
        // change the bars.
        if (tab != null && tab == tabManager.currentTab) {
            updateUrl(tab.getCurrentUrl(), true);
            setBackEnabled(tab.canGoBack());
            setForwardEnabled(tab.canGoForward());
            updateDownloadButton();
        }
    }

    public void updateTabCount(int count) {
        if (tabCountView != null) {
            tabCountView.setText(String.valueOf(count));
        }
    }

    public void notifyTabSelected(int position) {
        // The position indexes tabRepository. If no tab is found there, only the download button
        // is refreshed.
        BrowserTab tab = tabRepository.tabAtPosition(position);
        if (tab != null) {
            updateIncognito(tab.isIncognito);
            updateUrl(tab.getCurrentUrl(), true);
        }
        updateDownloadButton();
    }

    public void notifyTabChanged(int position) {
        // Handled the same way as a selection.
        notifyTabSelected(position);
    }

    public void updateIncognito(boolean incognito) {
        // Stores the mode, shows or hides the incognito mark, and colours the toolbar from the
        // matching colour resource.
        this.incognito = incognito;
        if (incognitoMark != null) {
            incognitoMark.setVisibility(incognito ? View.VISIBLE : View.GONE);
        }
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(incognito ? R.color.incognito_tab_background : R.color.window_background));
        }
    }

    /** Called when a tab of the switcher was picked: the switcher closes and the bars show. */
    public void showTabsView(int mode) {
        // Shows the bottom bar and refreshes the counter from the repository's current size.
        showToolbar();
        updateTabCount(tabRepository.size());
    }

    public void openTabsList() {
        tabsListView.setVisibility(View.VISIBLE);
        // Opens the switcher on the incognito page in incognito mode and on the normal page
        // otherwise.
        tabsListView.switchMode(incognito ? TabsListView.POS_INCOGNITO : TabsListView.POS_TABS);
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoading(boolean loading) {
        BrowserTab tab = tabManager != null ? tabManager.currentTab : null;
        // The bar is shown or hidden by the flag, and its value comes from the current tab's
        // progress when there is one.
        setProgressVisible(loading);
        if (tab != null) {
            progressBar.setProgress(tab.getProgress());
        }
    }

    public void setBackEnabled(boolean enabled) {
        // A disabled arrow is also drawn at 40% opacity, so its state can be seen.
        backButton.setEnabled(enabled);
        backButton.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setForwardEnabled(boolean enabled) {
        forwardButton.setEnabled(enabled);
        forwardButton.setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    public void hideToolbar() {
        // Only the bottom bar is hidden or shown here; the top toolbar stays visible.
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void showToolbar() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isDarkTheme() {
        // Always reports a light theme.
        return false;
    }

    @Override
    public void onSearchFocused() {
        // The bottom bar is hidden while the address bar has focus and shown again when focus
        // leaves.
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onSearchUnfocused() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    /** The last tab was closed: leaves the screen. */
    public void closeBrowser() {
        finish();
    }

    /** A tab opened for another app's link was closed: goes back to that app. */
    public void closeActivity() {
        // Unlike finish, the activity is kept: the whole task goes to the background.
        moveTaskToBack(true);
    }

    public void exitApp() {
        finish();
    }

    // ---- downloads ---------------------------------------------------------------------------

    /** The download button shows whether media was found on the current page. */
    public void updateDownloadButton() {
        // The button is selected only when the current page has a non-empty address with at least
        // one stored download task. With no tab or an empty address it stays unselected.
        BrowserTab tab = tabManager != null ? tabManager.currentTab : null;
        boolean found = false;
        if (tab != null && !StringUtil.isEmpty(tab.getCurrentUrl())) {
            found = !analytics.DownloadManager.getInstance().getSortedTasks(tab.getCurrentUrl()).isEmpty();
        }
        downloadButton.setSelected(found);
    }

    @Override
    public void onScrollThreshold() {
        // Scrolling past the threshold checks again for media found on the page.
        updateDownloadButton();
    }

    /** A tap on the floating download button. */
    public void onTap() {
        // Always asks for the qualities drawer layout.
        openDrawer(R.layout.download_drawer, 2, null);
    }

    public void showDrawer(int layoutRes, int type, Object arg) {
        // Same as openDrawer with the same arguments.
        openDrawer(layoutRes, type, arg);
    }

    /**
     * Opens the download drawer for the current page: the qualities found (download_drawer) or
     * the page's downloads with their state (download_progress_drawer). With nothing found, the
     * "can't download here" tips show instead.
     */
    public void openDrawer(int layoutRes, int type, Object arg) {
        // With no current tab the page address is empty, so no tasks are loaded and the tips
        // dialog shows.
        BrowserTab tab = tabManager.currentTab;
        String pageUrl = tab != null ? tab.getCurrentUrl() : "";
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        if (!StringUtil.isEmpty(pageUrl)) {
            CommonUtils.loadDownloadTasks(this, pageUrl, tasks);
        }
        if (tasks.isEmpty()) {
            // The tips get the status saver screen class and the "can't download" text. The method
            // returns without touching a drawer that is already open.
            new SiteTipsDialog().show(this, StatusSaverActivity.class, getString(R.string.cant_download_tip));
            return;
        }
        // Any older drawer is dismissed first, so only one drawer is ever held in the drawer
        // field.
        closeDrawer(false, false);
        drawer = DrawerController.create(getSupportFragmentManager());
        drawer.layoutRes = layoutRes;
        drawer.dimAmount = 0.4f;
        // The binder gets the same task list used for the emptiness check, so the drawer shows
        // exactly those tasks.
        drawer.viewListener = new DrawerBinder(layoutRes, tasks);
        try {
            // Showing a fragment after the state has been saved can throw, so the exception is
            // logged instead of crashing. The event below is logged either way.
            drawer.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadFileUtils.logEvent(this, "main page", "open drawer");
    }

    @Override
    public void closeDrawer(boolean animate, boolean keepList) {
        // Does nothing when no drawer is open. dismissAllowingStateLoss also works after
        // onSaveInstanceState, and the field is cleared even if dismissing throws.
        if (drawer != null) {
            try {
                drawer.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            drawer = null;
        }
    }

    /** Downloads a picked entry: the name may have been changed in the drawer. */
    public void startDownload(String url, String fileName, DownloadTask record, boolean useMobileData) {
        // A null record is ignored. An empty name or address keeps the record's own value; a name
        // changed in the drawer, such as "clip.mp4", replaces it before the download starts.
        if (record == null) {
            return;
        }
        if (!StringUtil.isEmpty(fileName)) {
            record.fileName = fileName;
        }
        if (!StringUtil.isEmpty(url)) {
            record.url = url;
        }
        DownloadFileUtils.startFastDownload(this, record);
        DownloadFileUtils.showStartDownloadToast(this, true);
    }

    /** With "download with Wi-Fi only" set and no Wi-Fi, the Wi-Fi tips ask first (WifiTipsHolder). */
    public void downloadOrAskWifi(DownloadTask task) {
        UserSettings settings = UserSettings.getInstance(this);
        // Starts at once when mobile data is allowed or Wi-Fi is connected. Otherwise the Wi-Fi
        // tips dialog opens, and the task's address, name and record wait in an
        // ImageCallbackHolder.
        if (settings.useMobileData || CommonUtils.isWifiConnected(this)) {
            startDownload(task.getUrl(), task.getFileName(), task, settings.useMobileData);
            return;
        }
        BottomDialog dialog = BottomDialog.create(getSupportFragmentManager());
        dialog.setLayoutRes(R.layout.wifi_tips_drawer);
        dialog.setViewListener(new WifiTipsHolder(dialog, new ImageCallbackHolder(this, task.getUrl(), task.getFileName(), task)));
        dialog.show();
    }

    @Override
    public void openRecord(DownloadTask record) {
        // Opening is handed over with a null third argument.
        DownloadFileUtils.openWithPermissionCheck(this, record, null);
    }

    /**
     * Builds the drawer's contents in code. The root is used as a ViewGroup but gets
     * LinearLayout.LayoutParams, so the drawer layouts are expected to have a LinearLayout at the
     * root.
     */
    public class DrawerBinder implements DrawerController.ViewBinder {
        public final int layoutRes;
        public final ArrayList<DownloadTask> tasks;

        public DrawerBinder(int layoutRes, ArrayList<DownloadTask> tasks) {
            this.layoutRes = layoutRes;
            this.tasks = tasks;
        }

        /** Adds the drawer's list (and for qualities the rename row) and its download button. */
        @Override
        public void bindView(View view) {
            ViewGroup root = (ViewGroup) view;
            ListView listView = new ListView(PrivateMainActivity.this);
            TextView actionView = new TextView(PrivateMainActivity.this);
            actionView.setText(R.string.drawer_download);
            actionView.setGravity(android.view.Gravity.CENTER);
            actionView.setTextColor(getResources().getColor(R.color.white));
            actionView.setBackgroundColor(getResources().getColor(R.color.accent_color));
            // The button height is 48 dp in pixels; at a density of 2.0, for example, it is 96 px.
            int buttonHeight = (int) (48 * getResources().getDisplayMetrics().density);
            // For the progress drawer, the list takes all height left over by the fixed-height
            // button (weight 1, height 0). Any other layout also gets the rename row above the
            // list, handed to ResolutionAdapter.
            if (layoutRes == R.layout.download_progress_drawer) {
                root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
                root.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight));
                DownloadDrawerAdapter adapter = new DownloadDrawerAdapter(PrivateMainActivity.this, tasks, PrivateMainActivity.this, actionView);
                listView.setAdapter(adapter);
                actionView.setOnClickListener(new DownloadSelectedListener(tasks));
            } else {
                DrawerRenameView renameView = new DrawerRenameView(PrivateMainActivity.this, null);
                root.addView(renameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
                root.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight));
                ResolutionAdapter adapter = new ResolutionAdapter(PrivateMainActivity.this, tasks, PrivateMainActivity.this, renameView);
                listView.setAdapter(adapter);
                actionView.setOnClickListener(new DownloadResolutionListener(adapter));
            }
        }
    }

    public class DownloadResolutionListener implements View.OnClickListener {
        public final ResolutionAdapter adapter;

        public DownloadResolutionListener(ResolutionAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // With nothing picked or a stale index (for example -1, or an index past the list),
            // the tap does nothing.
            int index = adapter.selectedIndex;
            if (index < 0 || index >= adapter.formats.size()) {
                return;
            }
            DownloadTask task = adapter.formats.get(index);
            UserSettings settings = UserSettings.getInstance(PrivateMainActivity.this);
            // The picked quality is saved as the last choice before the drawer closes and the
            // download is started or held for the Wi-Fi answer.
            settings.lastDownloadQuality = task.quality;
            settings.saveToPreferences(PrivateMainActivity.this);
            closeDrawer(false, false);
            downloadOrAskWifi(task);
        }
    }

    public class DownloadSelectedListener implements View.OnClickListener {
        public final ArrayList<DownloadTask> tasks;

        public DownloadSelectedListener(ArrayList<DownloadTask> tasks) {
            this.tasks = tasks;
        }

        @Override
        public void onClick(View v) {
            // The drawer closes first. Then each task that is selected and not yet finished is
            // started; with none selected, the tap only closes the drawer.
            closeDrawer(false, false);
            boolean useMobileData = UserSettings.getInstance(PrivateMainActivity.this).useMobileData;
            for (DownloadTask task : tasks) {
                if (task.selected && !task.finished) {
                    startDownload(task.getUrl(), task.getFileName(), task, useMobileData);
                }
            }
        }
    }

    // ---- buttons, menu and back --------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // The tab may be null, so each action checks it. Back goes through the tab, while forward
        // calls the tab's WebView directly.
        BrowserTab tab = tabManager.currentTab;
        int id = v.getId();
        if (id == R.id.main_back) {
            if (tab != null && tab.canGoBack()) {
                tab.goBack();
            }
        } else if (id == R.id.main_forward) {
            if (tab != null && tab.canGoForward() && tab.getWebView() != null) {
                tab.getWebView().goForward();
            }
        } else if (id == R.id.main_home) {
            if (tab != null) {
                tab.loadHomePage();
            }
        } else if (id == R.id.main_refresh) {
            if (tab != null) {
                tab.reloadPage();
            }
        } else if (id == R.id.main_tab_count) {
            openTabsList();
        } else if (id == R.id.main_menu) {
            showMenu(v);
        }
    }

    public void showMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        Menu menu = popup.getMenu();
        // The item ids 1–7 must match the cases in MenuClickListener; changing one side means
        // changing the other.
        menu.add(0, 1, 0, R.string.menu_new_tab);
        menu.add(0, 2, 0, R.string.menu_new_incognito_tab);
        menu.add(0, 3, 0, R.string.menu_files);
        menu.add(0, 4, 0, R.string.menu_history);
        menu.add(0, 5, 0, R.string.menu_bookmarks);
        menu.add(0, 6, 0, R.string.menu_how_to);
        menu.add(0, 7, 0, R.string.menu_settings);
        popup.setOnMenuItemClickListener(new MenuClickListener());
        popup.show();
    }

    public class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case 1:
                    // A null address opens a new empty tab. The mode and toolbar colour are then
                    // set to match the tab just opened.
                    tabManager.openTab(null, true, false);
                    updateIncognito(false);
                    return true;
                case 2:
                    tabManager.openTab(null, true, true);
                    updateIncognito(true);
                    return true;
                case 3:
                    startActivity(new Intent(PrivateMainActivity.this, PrivateContentActivity.class));
                    return true;
                case 4:
                    startActivity(new Intent(PrivateMainActivity.this, HistoryActivity.class));
                    return true;
                case 5:
                    startActivity(new Intent(PrivateMainActivity.this, BookmarksActivity.class));
                    return true;
                case 6:
                    startActivity(new Intent(PrivateMainActivity.this, PrivateTipsActivity.class));
                    return true;
                case 7:
                    startActivity(new Intent(PrivateMainActivity.this, PrivateSettingActivity.class));
                    return true;
                default:
                    return false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: close the switcher, clear the address bar's focus, go
        // back in the tab's history, and only then offer the quit dialog.
        if (tabsListView.getVisibility() == View.VISIBLE) {
            tabsListView.setVisibility(View.GONE);
            return;
        }
        if (urlInput.hasFocus()) {
            urlInput.clearFocus();
            return;
        }
        BrowserTab tab = tabManager.currentTab;
        if (tab != null && tab.canGoBack()) {
            tab.goBack();
            return;
        }
        try {
            // If the quit dialog cannot be shown, the screen exits at once.
            new QuitAdDialog(this, new QuitDialogListener(this), false).show();
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    // ---- events ------------------------------------------------------------------------------

    /** Open an address in the browser (site lists, promotions, "go to website"). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UrlHolder holder) {
        // A null holder or an empty address is ignored. The switcher is hidden so the page loads
        // in view.
        if (holder == null || StringUtil.isEmpty(holder.url)) {
            return;
        }
        tabsListView.setVisibility(View.GONE);
        BrowserTab tab = tabManager.currentTab;
        if (tab != null) {
            tab.loadUrl(holder.url);
        } else {
            tabManager.openTab(holder.url, true, incognito);
        }
    }

    /** Media found on a page: the download button lights up when it is the current page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SectionData data) {
        // Media may have been found on the current page, so the button state is checked again.
        updateDownloadButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HelpStepHolder holder) {
        // The button state is checked again here as well.
        updateDownloadButton();
    }

    /** The drawer handled a row and closed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NullHolder holder) {
        // closeDrawer does nothing when no drawer is open, so this event is harmless with none
        // showing.
        closeDrawer(false, false);
        updateDownloadButton();
    }

    /** Bookmarks changed: a tab showing the bookmarks page shows the new list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RetryHolder holder) {
        // Each tab whose address ends with BookmarkLoader.FILE_NAME reloads its bookmarks; other
        // tabs are left alone.
        for (BrowserTab tab : tabRepository.tabList) {
            if (tab.getCurrentUrl().endsWith(BookmarkLoader.FILE_NAME)) {
                tab.loadBookmarks();
            }
        }
    }

    /** Language or purchase changed in the settings: the screen is rebuilt with it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StubHolder holder) {
        // recreate destroys and rebuilds the activity, so onDestroy and onCreate both run again
        // and the listeners are set once more.
        recreate();
    }

    /** An ad finished loading; the main-page slot (7) shows in the current tab's home page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PriorityHolder holder) {
        // Only the ad slot numbered 7 is handled, and only when a current tab exists. The tab is
        // marked first so updateHelpLayout sees the ad.
        BrowserTab tab = tabManager.currentTab;
        if (holder != null && holder.priority == 7 && tab != null) {
            tab.nativeAdLoaded = true;
            tab.updateHelpLayout();
        }
    }

    // ---- listeners and nested types used by other classes ------------------------------------

    public class UrlEditorListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any of these five keyboard actions submits, and returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND) {
                submitUrl();
                return true;
            }
            return false;
        }
    }

    public class UrlKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN submits, so one Enter press submits once and not again on release.
            // Other keys return false and pass through.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                submitUrl();
                return true;
            }
            return false;
        }
    }

    public class PurchaseCallback implements BillingHelper.BillingCallback {
        @Override
        public void onPriceLoaded(String price) {
            // The loaded price is kept in the settings singleton and saved to preferences.
            UserSettings.getInstance(PrivateMainActivity.this).lifeTimePrice = price;
            UserSettings.getInstance(PrivateMainActivity.this).saveToPreferences(PrivateMainActivity.this);
        }

        @Override
        public void onEvent(String type, String msg) {
            DownloadFileUtils.logEvent(PrivateMainActivity.this, type, msg);
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onPurchased() {
            // After a purchase the premium type is saved, and only the current tab's grid items
            // are rebuilt and redrawn.
            UserSettings.getInstance(PrivateMainActivity.this).premiumUserType = 2;
            UserSettings.getInstance(PrivateMainActivity.this).saveToPreferences(PrivateMainActivity.this);
            BrowserTab tab = tabManager.currentTab;
            if (tab != null) {
                tab.populateGateItems(PrivateMainActivity.this);
                tab.gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /** Tells every tab whether the network is up (see NetworkReceiver). */
    public static class NetworkStateReceiver extends NetworkReceiver {
        /**
         * Keeps the activity so the receiver can reach its tabs.
         */
        public final PrivateMainActivity activity;

        public NetworkStateReceiver(PrivateMainActivity activity) {
            this.activity = activity;
        }
    }

    /** The address bar's pre-focus listener: a short tap fills it with the current address. */
    public static class BrowserActivityRef implements SearchView.PreFocusListener {
        /**
         * Keeps the activity so the address bar can read the current address.
         */
        public final PrivateMainActivity browserActivity;

        public BrowserActivityRef(PrivateMainActivity browserActivity) {
            this.browserActivity = browserActivity;
        }
    }

    /** The floating download button's tap. */
    public static class BrowserCallback implements DragHelper.DragCallback {
        public final PrivateMainActivity activity;

        /**
         * Keeps the activity the tap is passed to.
         */
        public BrowserCallback(PrivateMainActivity activity) {
            this.activity = activity;
        }
    }

    /** The exit dialog's "quit". */
    public static class QuitDialogListener implements QuitAdDialog.QuitAdListener {
        public final PrivateMainActivity browserActivity;

        /**
         * Keeps the activity the quit choice acts on.
         */
        public QuitDialogListener(PrivateMainActivity browserActivity) {
            this.browserActivity = browserActivity;
        }
    }

    /** A download waiting for the Wi-Fi answer: continues with startDownload. */
    public static class ImageCallbackHolder implements NetworkAwareActivity.WifiChoiceCallback {
        /**
         * Keeps the download's address, name and record until the Wi-Fi choice is made.
         */
        public final PrivateMainActivity browser;
        public final String url;
        public final String fileName;
        public final DownloadTask record;

        public ImageCallbackHolder(PrivateMainActivity browser, String url, String fileName, DownloadTask record) {
            this.browser = browser;
            this.url = url;
            this.fileName = fileName;
            this.record = record;
        }
    }

    /** What the status saver screens reach of the browser: the activity and its ad requests. */
    public static class BrowserListener {
        /**
         * Typed as a plain Activity, so the status saver code gets no access to browser members
         * through it.
         */
        public final Activity browserActivity;

        public BrowserListener(Activity browserActivity) {
            this.browserActivity = browserActivity;
        }

        /** The interstitial requests for the status saver; the ad stand-in serves none. */
        public ArrayList getAdItems() {
            // A new empty list is returned on every call.
            return new ArrayList<>();
        }
    }
}
