/*
 * Builds and runs one browser tab: a home page with a search field and a grid of site shortcuts,
 * layered over a WebView that is set up from user preferences and remote config. The constructor
 * inflates the layout, wires the search and grid listeners and configures the WebView. It then
 * calls applyWebSettings before loading the start URL, because applyWebSettings assigns the static
 * homeUrl that loadHomePage requires. Storage directories are created on an IO scheduler, and
 * their paths are applied to WebSettings in main-thread callbacks. Touches go through
 * TouchListener into the GestureDetector, which shows or hides the toolbar through the hosting
 * activity and sends long-press hit data to UiHandler for link actions.
 */
package browser.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.bridania.statussaver.activity.StatusSaverActivity;
import com.bridania.widgit.activity.CommonAdActivity;
import com.bridania.widgit.view.AtMostGridView;
import com.zaldadex.zjdownloadercommon.view.ZjMoreAppsActivity;

import app.AppLogger;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import ads.BannerAdManager;
import ads.DrawerAdManager;
import ads.MainPageAdManager;
import app.video.browser.di.AppComponent;
import browser.core.app.dialog.ActionHandler;
import app.settings.AppPreferences;
import app.audio.SuggestionAdapter;
import app.ui.AppGraph;
import app.ui.AppUtils;
import app.ui.IconLoader;
import browser.core.app.utils.BookmarkLoader;
import browser.core.app.utils.DataModel;
import app.ui.DownloadSettings;
import app.ui.FormatUtils;
import app.ui.RemoteConfig2;
import app.ui.SettingsHelper;
import browser.core.app.utils.SplashAdManager;
import app.ui.StoreLauncher;
import app.ui.StringUtil;
import app.ui.UserSettings;
import app.ui.WebViewHolder;
import analytics.DownloadFileUtils;
import analytics.DownloadStartListener;
import app.media.extract.MediaLinkParser;
import app.media.extract.MediaUrlBridge;
import app.media.extract.WebDownloadBridge;
import app.media.extract.WebsiteAdapter;
import app.media.extract.WebsiteItem;
import app.reactive.ItemSubscriber;
import app.reactive.Observable;
import app.reactive.SingleAction;
import app.reactive.SingleObservable;
import app.reactive.SingleObserver;
import app.ads.util.AdHelper;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.app.PrivateApp;
import downloader.videodownloader.privatebrowser.self.activity.PrivateTipsActivity;
import downloader.videodownloader.privatebrowser.view.ObservableWebView;
import downloader.videodownloader.privatebrowser.view.SearchView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One instance per tab. The hosting FragmentActivity must implement TabHostProvider, since the
 * constructor casts it to that type; any other activity throws ClassCastException. Most WebView
 * calls are null-checked, so they quietly do nothing once destroyView has cleared the webView
 * field.
 */
public class BrowserTab {

    /**
     * Minimum vertical drag, in pixels, that TouchListener treats as a toolbar show or hide
     * gesture. Ten density-independent pixels convert to 30 px on a 3x screen.
     */
    public static final int scrollThreshold = AppUtils.dpToPx(10.0F);
    /**
     * Static, so it is shared by every tab; each constructor overwrites it with the device's
     * scaled maximum fling velocity. GestureListener.onFling divides by it to turn a fling speed
     * into a percentage of the maximum.
     */
    public static float maxFlingVelocity;
    /**
     * Receives every touch event forwarded by TouchListener and drives GestureListener, which
     * handles flings, long presses and double taps.
     */
    public final GestureDetector gestureDetector;
    public ObservableWebView webView;
    public SearchView searchView;
    public View shadowView;
    /**
     * Checked by updateHelpLayout; the main-page ad is shown only while this is true.
     */
    public boolean nativeAdLoaded;
    /**
     * Color matrix used by render mode 4. Each color channel is doubled and then reduced by 160,
     * and the result is clamped to 0..255. For example, 128 becomes 96, 200 becomes 240 and 80
     * becomes 0. Alpha passes through unchanged, so mid-tones spread apart and the page gains
     * contrast.
     */
    public static final float[] contrastMatrix = {
            2f, 0, 0, 0, -160,
            0, 2f, 0, 0, -160,
            0, 0, 2f, 0, -160,
            0, 0, 0, 1.0f, 0};

    /**
     * webTouched becomes true on the first touch that TouchListener sees and is not reset anywhere
     * in this class.
     */
    public boolean helpPending, webTouched;
    public LinearLayout helpLayout;
    public LinearLayout nativeAdLayout;
    public View rootView;

    // Set only by the inverting render modes
    public boolean colorFilterActive = false;

    /**
     * The hosting activity, cast to TabHostProvider. It receives toolbar visibility, loading state
     * and search focus callbacks, and it supplies the dark-theme flag.
     */
    public final TabHostProvider navigationListener;
    /**
     * Target of the message that GestureListener.onLongPress hands to
     * WebView.requestFocusNodeHref. It holds only a weak reference back to this tab.
     */
    public final UiHandler uiHandler = new UiHandler(this);
    public final FragmentActivity activity;
    /**
     * Shortcut items shown in the home grid, filled by populateGateItems. The same list object is
     * passed to gridAdapter, so a rebuild changes what the adapter holds.
     */
    public List<WebsiteItem> gateItems = new ArrayList<>();
    public AtMostGridView gridWebsites;
    public WebsiteAdapter gridAdapter;
    /**
     * Static, so it is shared across tabs. applyWebSettings assigns it from preferences, and
     * loadHomePage fails its null check if that has not happened yet.
     */
    public static String homeUrl;
    public final boolean isIncognito;

    public static final int sdkVersion = Build.VERSION.SDK_INT;

    public View scanIcon;

    /**
     * Headers sent with each loadUrl call this class makes with a header map. applyWebSettings
     * adds or removes DNT and X-Wap-Profile here and always sets X-Requested-With. The about:home
     * branch of loadHomePage loads without them.
     */
    public final Map<String, String> extraHeaders = new ArrayMap<>();
    public final IconCache iconCache;
    public AppPreferences preferences;
    public AppGraph appSettings;
    public ActionHandler actionHandler;
    public View nativeView;
    public boolean pendingLoad = false;
    public boolean pausedState = false;

    /**
     * A null url loads the configured home page. A blank or whitespace-only url loads nothing,
     * which leaves the home view in place. Any other url loads directly with extraHeaders.
     */
    public BrowserTab(final FragmentActivity context, String url, boolean isIncognito) {
        AppComponent appComponent = (AppComponent) PrivateApp.getComponent();
        this.preferences = appComponent.settingsProvider.get();
        appSettings = appComponent.graphProvider.get();
        ActionHandler actionHandler = new ActionHandler();
        appComponent.register(actionHandler);
        this.actionHandler = actionHandler;
        DataModel dataModel = appComponent.dataModelProvider.get();
        this.activity = context;
        // Throws ClassCastException unless the activity implements TabHostProvider.
        this.navigationListener = (TabHostProvider) context;
        this.isIncognito = isIncognito;
        rootView = LayoutInflater.from(context).inflate(R.layout.lightning_view, null);
        nativeView = rootView.findViewById(R.id.native_view);
        shadowView = rootView.findViewById(R.id.view_shadow);

        searchView = (SearchView) rootView.findViewById(R.id.search_view);

        scanIcon = rootView.findViewById(R.id.iv_scan_icon);

        int premiumUserType = UserSettings.getInstance(context).premiumUserType;
        scanIcon.setVisibility(View.GONE);

        searchView.setOnKeyListener(new KeyListener());
        searchView.setOnEditorActionListener(new EditorActionListener());
        searchView.setOnFocusChangeListener(new SearchFocusListener());
        final AutoCompleteTextView searchView = this.searchView;
        // Suggestions start after the first typed character, and the -1 width makes the drop-down
        // match its parent. The drop-down is placed under the view_search_anchor view.
        searchView.setThreshold(1);
        searchView.setDropDownWidth(-1);
        searchView.setDropDownAnchor(R.id.view_search_anchor);
        searchView.setOnItemClickListener(new SuggestionClickListener(searchView));
        searchView.setSelectAllOnFocus(true);
        // Without an adapter the field works as a plain text box, and no suggestions ever appear.
        if (!FormatUtils.suggestionsDisabled()) {
            searchView.setAdapter(new SuggestionAdapter(context, isIncognito, searchView));
        }

        shadowView.setOnClickListener(new ClearFocusListener());

        helpLayout = rootView.findViewById(R.id.help_layout);
        UserSettings userSettings = UserSettings.getInstance(context);
        // The help banner shows only for a new user and only when AppUtils.isSingapore is false.
        // HelpClickListener later clears the new-user flag and hides it.
        if (userSettings.newUser && !AppUtils.isSingapore(context)) {
            helpLayout.setVisibility(View.VISIBLE);
            helpLayout.setOnClickListener(new HelpClickListener());
        } else {
            helpLayout.setVisibility(View.GONE);
        }

        nativeAdLayout = rootView.findViewById(R.id.native_ad_layout);

        gridWebsites = (AtMostGridView) rootView.findViewById(R.id.gv_website);
        // The list must be filled before the adapter is built, because the adapter receives the
        // list itself.
        populateGateItems(context);
        gridAdapter = new WebsiteAdapter(context, gateItems);
        gridWebsites.setAdapter(gridAdapter);

        gridWebsites.setOnItemClickListener(new HomeGridClickListener());

        webView = (ObservableWebView) rootView.findViewById(R.id.web_view);
        webView.setId(View.generateViewId());
        iconCache = new IconCache(context);
        // Recomputed on every tab construction, since the value is static and read by onFling.
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        webView.setDrawingCacheBackgroundColor(Color.WHITE);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setDrawingCacheEnabled(false);
        webView.setWillNotCacheDrawing(true);
        // Up to API 22 the older animation and drawing caches are also turned off, matching the
        // disabled drawing cache above.
        if (sdkVersion <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            webView.setAnimationCacheEnabled(false);
            webView.setAlwaysDrawnWithCacheEnabled(false);
        }
        webView.setBackgroundColor(Color.WHITE);
        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);
        webView.setNetworkAvailable(true);

        webView.setWebChromeClient(new TabChromeClient(context, this));

        webView.setWebViewClient(new TabWebViewClient(context, this));
        webView.setDownloadListener(new DownloadStartListener(context, webView));

        gestureDetector = new GestureDetector(context, new GestureListener());
        webView.setOnTouchListener(new TouchListener());
        webView.setOnScrollStateChange(new TabScrollListener());

        webView.getSettings().getUserAgentString();
        final WebView foregroundWebView = webView;
        if (foregroundWebView != null) {
            WebView view = foregroundWebView;
            WebSettings settings = view.getSettings();
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                settings.setAppCacheMaxSize(Long.MAX_VALUE);
            }

            if ((sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                settings.setEnableSmoothTransition(true);
            }

            if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN) {
                settings.setMediaPlaybackRequiresUserGesture(true);
            }

            // Outside incognito, mixed HTTP content on HTTPS pages uses compatibility mode.
            // Incognito tabs on API 21 and above never allow it. Below API 21 this setting is left
            // untouched in both modes.
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP && !isIncognito) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                // We're in Incognito mode, reject
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            // Enable DOM storage no matter what
            settings.setDomStorageEnabled(true);

            // Incognito tabs turn off the app cache and database storage and always load from the
            // network (LOAD_NO_CACHE). DOM storage, set just above, stays on in both modes.
            if (!isIncognito) {
                settings.setAppCacheEnabled(true);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setDatabaseEnabled(true);
            } else {
                // Disable application cache and database storage
                settings.setAppCacheEnabled(false);
                settings.setDatabaseEnabled(false);
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccess(true);
            // From API 16, file: pages may not read other file URLs or any other origin.
            // setAllowFileAccess above still lets file: URLs load at all.
            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }

            // Storage directories are created off the main thread, then applied to the settings
            Observable appCacheTask = createDirectoryTask("appcache");
            // The callback scheduler and work scheduler must be set before subscribe, so the
            // directory is created on the IO scheduler and the path is applied on the main thread.
            // The same pattern is repeated for each directory.
            appCacheTask.callbackScheduler = MediaLinkParser.getMainScheduler();
            appCacheTask.workScheduler = MediaLinkParser.getIoScheduler();
            appCacheTask.subscribe(new AppCacheCallback(settings));
            // The geolocation database directory is prepared only below API 24.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Observable geolocationTask = createDirectoryTask("geolocation");
                geolocationTask.callbackScheduler = MediaLinkParser.getMainScheduler();
                geolocationTask.workScheduler = MediaLinkParser.getIoScheduler();
                geolocationTask.subscribe(new GeolocationCallback(settings));
            }
            Observable databaseTask = createDirectoryTask("databases");
            databaseTask.callbackScheduler = MediaLinkParser.getMainScheduler();
            databaseTask.workScheduler = MediaLinkParser.getIoScheduler();
            databaseTask.subscribe(new DatabaseCallback(settings));
        }
        // Initialize preferences, dependent on incognito mode
        applyWebSettings(context);

        // bind getpear api
        WebDownloadBridge webDownloadBridge = new WebDownloadBridge(context, webView);
        // The bridge is given a DownloadProgressListener, whose prepare leads to onDownloadStarted
        // and shows the download progress drawer in PrivateMainActivity.
        webDownloadBridge.listener = new DownloadProgressListener();
        // Exposes the bridge object to page JavaScript under the name GetPear. This requires
        // JavaScript, which applyWebSettings turns on unless the "java" preference is false.
        webView.addJavascriptInterface(webDownloadBridge, "GetPear");
        // The second bridge, named GetImageUrl, is added only when pin-down is enabled and
        // AppUtils.isSingapore is false.
        if (DownloadSettings.isPinDownEnabled(context) && !AppUtils.isSingapore(context)) {
            MediaUrlBridge imageUrlBridge = new MediaUrlBridge(context, webView);
            webView.addJavascriptInterface(imageUrlBridge, "GetImageUrl");
        }

        if (url == null) {
            loadHomePage();
        } else if (!url.trim().isEmpty()) {
            webView.loadUrl(url, extraHeaders);
        }
        // Incognito tabs swap in darker backgrounds for the home view, search bar, grid, help
        // banner and shadow overlay.
        if (isIncognito) {
            nativeView.setBackgroundColor(context.getResources().getColor(R.color.incognito_tab_background));
            rootView.findViewById(R.id.ll_search).setBackgroundResource(R.drawable.bg_incognito_search_view);
            rootView.findViewById(R.id.scrollView).setBackgroundColor(context.getResources().getColor(R.color.incognito_background));
            gridWebsites.setBackgroundColor(context.getResources().getColor(R.color.incognito_tab_background));
            rootView.findViewById(R.id.help_layout).setBackgroundResource(R.drawable.help_incognito_background);
            rootView.findViewById(R.id.view_oral).setBackgroundResource(R.drawable.ic_oral_incognito);
            shadowView.setBackgroundColor(context.getResources().getColor(R.color.tab_incognito_shadow));
        }
    }

    /**
     * Rebuilds gateItems from scratch, because the list is cleared first. The type code on each
     * item picks the click action in HomeGridClickListener: 1 opens the wallpaper page, 5 opens
     * the item's URL, 6 starts a purchase and 9 opens family apps.
     */
    public final void populateGateItems(Context context) {
        gateItems.clear();
        // The remote value "1" selects the second shortcut set. An empty value is treated as "0",
        // so an empty config does not select it on its own.
        String isUnitedStates = AdHelper.getAdConfigValue("is_united_states", "0");
        if (TextUtils.isEmpty(isUnitedStates)) {
            isUnitedStates = "0";
        }
        // True if the remote flag is "1", or if AppUtils reports a US SIM country or a matching US
        // locale. Any one of the three is enough.
        boolean canShowOtherApps = isUnitedStates.equals("1") ||
                AppUtils.isSimCountry(context, "US") ||
                AppUtils.isLocaleMatch(context, "US", "");
        // First set, used when canShowOtherApps is false and AppUtils.isSingapore is false: video
        // and social site items from MediaLinkParser, each added only when it returns non-null,
        // plus an optional wallpaper item.
        if (!canShowOtherApps && !AppUtils.isSingapore(context)) {
            WebsiteItem sshItem = MediaLinkParser.getFacebookSite(context, R.mipmap.gate_facebook);
            if (sshItem != null) {
                gateItems.add(sshItem);
            }
            WebsiteItem instagramItem = MediaLinkParser.getInstagramSite(context, R.mipmap.gate_instagram);
            if (instagramItem != null) {
                gateItems.add(instagramItem);
            }
            WebsiteItem vimeoItem = MediaLinkParser.getVimeoSite(context, R.mipmap.gate_vimeo);
            if (vimeoItem != null) {
                gateItems.add(vimeoItem);
            }
            WebsiteItem dailymotionItem = MediaLinkParser.getDailymotionSite(context, R.mipmap.gate_dailymotion);
            if (dailymotionItem != null) {
                gateItems.add(dailymotionItem);
            }
            WebsiteItem twitterItem = MediaLinkParser.getTwitterSite(context, R.mipmap.gate_twitter);
            if (twitterItem != null) {
                gateItems.add(twitterItem);
            }
            WebsiteItem whatsAppItem = MediaLinkParser.getWhatsAppSite(context, R.mipmap.gate_whatsapp);
            if (whatsAppItem != null) {
                gateItems.add(whatsAppItem);
            }
            boolean showWallpaper;
            // Debug builds read the test key, which defaults to "1", so wallpaper shows unless the
            // key is set to something else. Release builds default to "-1", so the item appears
            // only when the config explicitly says "1".
            if (context == null) {
                showWallpaper = false;
            } else {
                if (UserSettings.getInstance(context).enableDebug) {
                    String enable = AdHelper.getAdConfigValue("is_enable_wallpaper_test", "1");
                    if (TextUtils.isEmpty(enable)) {
                        enable = "1";
                    }
                    showWallpaper = enable.equals("1");
                } else {
                    String enable = AdHelper.getAdConfigValue("is_enable_wallpaper", "-1");
                    if (TextUtils.isEmpty(enable)) {
                        enable = "-1";
                    }
                    showWallpaper = enable.equals("1");
                }
            }
            if (showWallpaper) {
                // Type 1 makes HomeGridClickListener open the local wallpaper grid page.
                gateItems.add(new WebsiteItem(context.getString(R.string.wallpaper), R.mipmap.gate_wallpaper, 1));
            }
        } else {
            // A site is dropped here when RemoteConfig2.isInMainGateList returns true for its
            // name. Type 5 items carry the URL that a click loads.
            WebsiteItem googleItem = RemoteConfig2.isInMainGateList(context, "Google") ? null : new WebsiteItem("Google", R.mipmap.gate_google, "https://www.google.com/", 5);
            if (googleItem != null) {
                gateItems.add(googleItem);
            }
            WebsiteItem yahooItem = RemoteConfig2.isInMainGateList(context, "Yahoo") ? null : new WebsiteItem("Yahoo", R.mipmap.gate_yahoo, "https://www.yahoo.com/", 5);
            if (yahooItem != null) {
                gateItems.add(yahooItem);
            }
            WebsiteItem amazonItem = RemoteConfig2.isInMainGateList(context, "Amazon") ? null : new WebsiteItem("Amazon", R.mipmap.gate_amazon, "https://www.amazon.com/", 5);
            if (amazonItem != null) {
                gateItems.add(amazonItem);
            }
            WebsiteItem pinterestItem = RemoteConfig2.isInMainGateList(context, "Pinterest") ? null : new WebsiteItem("Pinterest", R.mipmap.gate_pinterest, "https://www.pinterest.com/", 5);
            if (pinterestItem != null) {
                gateItems.add(pinterestItem);
            }
            WebsiteItem bingItem = RemoteConfig2.isInMainGateList(context, "Bing") ? null : new WebsiteItem("Bing", R.mipmap.gate_bing, "https://www.bing.com/", 5);
            if (bingItem != null) {
                gateItems.add(bingItem);
            }
            // videos
            WebsiteItem vimeoItem = MediaLinkParser.getVimeoSite(context, R.mipmap.gate_vimeo);
            if (vimeoItem != null) {
                gateItems.add(vimeoItem);
            }
            WebsiteItem dailymotionItem = MediaLinkParser.getDailymotionSite(context, R.mipmap.gate_dailymotion);
            if (dailymotionItem != null) {
                gateItems.add(dailymotionItem);
            }
        }
        WebsiteItem premiumItem = null;
        Log.e("is_enable_premium", "_" + AppLogger.get("") + "_");
        // The remove-ad item, type 6, needs all three checks to pass. These checks use the tab's
        // activity rather than the context parameter.
        if (RemoteConfig2.isPremiumEnabled(activity) && FormatUtils.isBillingAvailable(activity) && StoreLauncher.isNonHuaweiBuild(activity)) {
            premiumItem = new WebsiteItem(activity.getString(R.string.remove_ad), R.mipmap.icon_remove_ad, 6);
        }
        if (premiumItem != null) {
            gateItems.add(premiumItem);
        }
        // Everything from here on is inside try/catch. An exception is only printed, and items
        // already added, including ones from this block, stay in the list.
        try {
            // Family apps and promotion items are added only when premiumUserType is 0.
            if (UserSettings.getInstance(context).premiumUserType == 0) {
                if (UserSettings.getInstance(context).premiumUserType == 0) {
                    String domain = RemoteConfig2.cachedDomain;
                    boolean showMoreApps = false;
                    if (context != null) {
                        // Defaults to "1" when the config value is missing or empty, so the family
                        // apps item (type 9) shows unless the config turns it off.
                        String enable = AdHelper.getAdConfigValue("is_enable_family_apps", "1");
                        if (TextUtils.isEmpty(enable)) {
                            enable = "1";
                        }
                        showMoreApps = enable.equals("1");
                    }
                    if (showMoreApps && StoreLauncher.isNonHuaweiBuild(context)) {
                        gateItems.add(new WebsiteItem(context.getString(R.string.family_apps), R.mipmap.gate_family_apps, 9));
                    }
                }
                // size() is called without a null check, so a null result lands in the catch below
                // and no promotion items are added.
                ArrayList<WebsiteItem> promoWebsiteItems = MediaLinkParser.getPromotionSites(context);
                if (promoWebsiteItems.size() > 0) {
                    gateItems.addAll(promoWebsiteItems);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The returned observable does nothing until subscribe is called; the caller sets both
     * schedulers first. DirectoryTask emits the private app directory for this name and then
     * completes.
     */
    public final SingleObservable<File> createDirectoryTask(String directoryName) {
        DirectoryTask task = new DirectoryTask(directoryName);
        return new SingleObservable<>(task);
    }

    /**
     * Color matrix used by render modes 1 and 3. Each channel c becomes 255 - c and alpha is kept,
     * so white 255 turns into 0 and a 40 gray into 215.
     */
    public static final float[] invertMatrix = {
            -1.0f, 0, 0, 0, 255,
            0, -1.0f, 0, 0, 255,
            0, 0, -1.0f, 0, 255,
            0, 0, 0, 1.0f, 0};

    /**
     * One paint per tab that carries the active color filter. refreshLayerType hands it to the
     * WebView's hardware layer, so the filter is applied to everything the WebView draws.
     */
    public final Paint layerPaint = new Paint();

    /**
     * Modes: 0 clears the filter and drops the layer, 1 inverts, 2 turns gray, 3 turns gray then
     * inverts, and 4 raises contrast. Any other value resets colorFilterActive but leaves the
     * paint and layer as they were. colorFilterActive ends up true only for the inverting modes, 1
     * and 3.
     */
    public final void applyRenderMode(int mode) {
        colorFilterActive = false;
        switch (mode) {
            case 4:
                layerPaint.setColorFilter(new ColorMatrixColorFilter(contrastMatrix));
                refreshLayerType();
                break;
            case 3:
                ColorMatrix dataMatrix = new ColorMatrix();
                dataMatrix.set(invertMatrix);
                ColorMatrix grayscaleMatrix = new ColorMatrix();
                grayscaleMatrix.setSaturation(0.0f);
                ColorMatrix invertedGray = new ColorMatrix();
                // setConcat(a, b) applies b first and then a, so colors are desaturated and then
                // inverted. For example, pure red becomes a gray near 54 and then inverts to about
                // 201.
                invertedGray.setConcat(dataMatrix, grayscaleMatrix);
                layerPaint.setColorFilter(new ColorMatrixColorFilter(invertedGray));
                refreshLayerType();
                colorFilterActive = true;
                break;
            case 2:
                ColorMatrix grayscaleMatrix2 = new ColorMatrix();
                grayscaleMatrix2.setSaturation(0.0f);
                layerPaint.setColorFilter(new ColorMatrixColorFilter(grayscaleMatrix2));
                refreshLayerType();
                break;
            case 1:
                layerPaint.setColorFilter(new ColorMatrixColorFilter(invertMatrix));
                refreshLayerType();
                colorFilterActive = true;
                break;
            // Mode 0 removes the hardware layer, which also stops the paint filter from being
            // applied.
            case 0:
                colorFilterActive = false;
                layerPaint.setColorFilter(null);
                if (webView != null) {
                    webView.setLayerType(View.LAYER_TYPE_NONE, null);
                }
        }
    }


    /**
     * Hides the help banner once the user is no longer new. It then shows the main-page ad in
     * nativeAdLayout only if the native view is visible, nativeAdLoaded is true, the help banner
     * is hidden and at least one of the three ad managers has something ready.
     */
    public void updateHelpLayout() {
        UserSettings userSettings = UserSettings.getInstance(activity);
        if (!userSettings.newUser && helpLayout.getVisibility() == View.VISIBLE) {
            helpLayout.setVisibility(View.GONE);
        }
        boolean loaded = MainPageAdManager.getInstance().hasReadyView() || DrawerAdManager.getInstance().hasReadyView() || BannerAdManager.getInstance().hasBanner();
        if (nativeView != null && nativeView.getVisibility() == View.VISIBLE && nativeAdLoaded && helpLayout.getVisibility() == View.GONE && loaded) {
            nativeAdLayout.setBackgroundResource(R.drawable.help_background);
            MainPageAdManager.getInstance().showAd(CommonAdActivity.startCommonAdActivity(activity), nativeAdLayout);
        }
    }


    /**
     * Applies the user preferences to the WebView.
     *
     * @param context the context from which the method is called
     */
    public synchronized void applyWebSettings(Context context) {
        // Synchronized with the other WebView methods. Each run adds or removes headers according
        // to the current preferences, so calling it again after a settings change brings
        // extraHeaders and WebSettings back in line.
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (preferences.sharedPreferences.getBoolean("doNotTrack", false)) {
                extraHeaders.put("DNT", "1");
            } else {
                extraHeaders.remove("DNT");
            }

            String domain = RemoteConfig2.cachedDomain;
            // The header value is the package name from DownloadFileUtils.resolveSafePackageName
            // when the enable_package_rename flag is on (default true), and an empty string
            // otherwise.
            extraHeaders.put("X-Requested-With", AdHelper.getConfigBoolean(activity, "enable_package_rename", true)
                    ? DownloadFileUtils.resolveSafePackageName(activity) : "");

            if (preferences.sharedPreferences.getBoolean("removeIdentifyingHeaders", false)) {
                extraHeaders.put("X-Wap-Profile", "");
            } else {
                extraHeaders.remove("X-Wap-Profile");
            }

            String encoding = preferences.sharedPreferences.getString("textEncoding", "UTF-8");
            settings.setDefaultTextEncodingName(encoding);
            // Sets the static homeUrl shared by all tabs; loadHomePage depends on this having run.
            homeUrl = preferences.getHomePage();

            // set the render mode based on user preference
            int renderMode = preferences.sharedPreferences.getInt("renderMode", 0);

            // Reapplies the color filter and hardware layer each time settings are applied.
            applyRenderMode(renderMode);

            // Incognito tabs always turn off geolocation, whatever the "location" preference says.
            if (!isIncognito) {
                settings.setGeolocationEnabled(preferences.sharedPreferences.getBoolean("location", false));
            } else {
                settings.setGeolocationEnabled(false);
            }

            // The plugin state is applied only below API 19. Values 0, 1 and 2 map to OFF,
            // ON_DEMAND and ON; any other value leaves the state unchanged.
            if (sdkVersion < Build.VERSION_CODES.KITKAT) {
                int flashMode = preferences.sharedPreferences.getInt("enableflash", 0);
                if (flashMode == 0) {
                    settings.setPluginState(WebSettings.PluginState.OFF);
                } else if (flashMode == 1) {
                    settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                } else if (flashMode == 2) {
                    settings.setPluginState(WebSettings.PluginState.ON);
                }
            }

            setUserAgentMode(preferences.getUserAgentChoice());

            // Saving passwords and form data needs both the preference and a non-incognito tab.
            // Passwords are touched only below API 18.
            if (preferences.isPasswordsEnabled() && !isIncognito) {
                //noinspection deprecation
                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    settings.setSavePassword(true);
                }
                settings.setSaveFormData(true);
            } else {
                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    settings.setSavePassword(false);
                }
                settings.setSaveFormData(false);
            }

            if (preferences.sharedPreferences.getBoolean("java", true)) {
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
            } else {
                settings.setJavaScriptEnabled(false);
                settings.setJavaScriptCanOpenWindowsAutomatically(false);
            }


            // With text reflow on, NARROW_COLUMNS is set first and then replaced by
            // TEXT_AUTOSIZING on API 19 and above. If that second call throws, NARROW_COLUMNS
            // stays in place.
            if (preferences.sharedPreferences.getBoolean("textreflow", false)) {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                    try {
                        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                    } catch (Exception e) {
                        Log.e("LightningView", "Problem setting LayoutAlgorithm to TEXT_AUTOSIZING");
                    }

                }
            } else {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }

            settings.setBlockNetworkImage(preferences.sharedPreferences.getBoolean("blockimages", false));

            if (!isIncognito) {
                // Outside incognito, the default for multiple windows comes from remote config
                // when the "newwindows" preference has never been stored. Incognito tabs never
                // allow them.
                settings.setSupportMultipleWindows(preferences.sharedPreferences.getBoolean("newwindows", RemoteConfig2.isPopupWithoutToastEnabled(activity)));
            } else {
                settings.setSupportMultipleWindows(false);
            }

            settings.setUseWideViewPort(preferences.sharedPreferences.getBoolean("wideviewport", true));
            settings.setLoadWithOverviewMode(preferences.sharedPreferences.getBoolean("overviewmode", true));
            // The preference index maps to a text zoom percentage: 0 is 200%, 1 is 150%, 2 is
            // 125%, 3 (the default) is 100%, 4 is 75% and 5 is 50%. Any other index leaves the
            // current zoom in place.
            int textSize = preferences.sharedPreferences.getInt("textsize", 3);
            if (textSize == 0) {
                settings.setTextZoom(200);
            } else if (textSize == 1) {
                settings.setTextZoom(150);
            } else if (textSize == 2) {
                settings.setTextZoom(125);
            } else if (textSize == 3) {
                settings.setTextZoom(100);
            } else if (textSize == 4) {
                settings.setTextZoom(75);
            } else if (textSize == 5) {
                settings.setTextZoom(50);
            }

            // The preference is inverted here: third-party cookies are accepted unless
            // "thirdParty" is true.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, !preferences.sharedPreferences.getBoolean("thirdParty", false));
        }

    }

    /**
     * Uses iconCache.icon when it is set. Otherwise it picks a dark or light webpage icon based on
     * the host's theme and builds that bitmap from the vector the first time. The bitmap is kept
     * in a static field, so all tabs share one copy per theme.
     */
    public Bitmap getDefaultIcon() {
        IconCache iconCache = this.iconCache;
        boolean darkTheme = navigationListener.isDarkTheme();
        Bitmap icon = iconCache.icon;
        if (icon == null) {
            Context context = iconCache.context;
            if (darkTheme) {
                if (IconCache.darkIcon == null) {
                    IconCache.darkIcon = IconLoader.getBitmapFromVector(context, R.drawable.ic_webpage, true);
                }
                icon = IconCache.darkIcon;
            } else {
                if (IconCache.lightIcon == null) {
                    IconCache.lightIcon = IconLoader.getBitmapFromVector(context, R.drawable.ic_webpage, false);
                }
                icon = IconCache.lightIcon;
            }
        }
        return icon;
    }

    /**
     * Runs the bookmark page action on the IO scheduler. HomeUrlCallback then loads the resulting
     * URL on the main thread, so the bookmarks page appears after an asynchronous step rather than
     * immediately.
     */
    public void loadBookmarks() {
        BookmarkLoader bookmarkLoader = new BookmarkLoader(activity);
        BookmarkLoader.BookmarkPageAction pageAction = bookmarkLoader.new BookmarkPageAction();
        Observable bookmarkTask = new SingleObservable<>(pageAction);
        bookmarkTask.callbackScheduler = MediaLinkParser.getMainScheduler();
        bookmarkTask.workScheduler = MediaLinkParser.getIoScheduler();
        bookmarkTask.subscribe(new HomeUrlCallback());
    }

    /**
     * Mode 2 uses the fixed desktop user agent. Any other mode prefers a non-empty user agent from
     * remote config and otherwise uses the mobile template with the device model put in. For a
     * model of "ABC-1", the template's "Nexus 4" becomes "ABC-1". An empty model keeps the
     * template unchanged.
     */
    public final void setUserAgentMode(int userAgentMode) {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            String newUserAgent;
            if (userAgentMode != 2) {
                // Setting the WebView's user agent back to default
                String model = Build.MODEL;
                if (!TextUtils.isEmpty(RemoteConfig2.getUserAgent(activity))) {
                    newUserAgent = RemoteConfig2.getUserAgent(activity);
                } else {
                    if (TextUtils.isEmpty(model)) {
                        settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 6.0.1; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Chrome/47.0.2526.27 Mobile Safari/534.30");
                        return;
                    }
                    newUserAgent = "Mozilla/5.0 (Linux; U; Android 6.0.1; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Chrome/47.0.2526.27 Mobile Safari/534.30"
                            .replace("Nexus 4", model);
                }
            } else {
                newUserAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36";
            }
            settings.setUserAgentString(newUserAgent);
        }
    }


    /**
     * Applies layerPaint, together with its current color filter, to a hardware layer. This is how
     * a render-mode change becomes visible on screen.
     */
    public final void refreshLayerType() {
        if (webView != null) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, layerPaint);
        }
    }


    /**
     * Hides the keyboard and passes the typed text, with a template made of
     * PrivateMainActivity.searchTemplate plus "%s", to StringUtil.buildSearchUrl. It loads the
     * result and clears the field. Any exception, such as one from an empty template, is only
     * printed.
     */
    public void submitSearch() {
        try {
            FormatUtils.hideKeyboard(activity, searchView);
            loadUrl(StringUtil.buildSearchUrl(searchView.getText().toString(), true, PrivateMainActivity.searchTemplate + "%s"));
            searchView.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isViewShown() {
        return rootView != null && rootView.isShown();
    }


    /**
     * Never returns null: the result is an empty string when there is no WebView or no URL yet.
     */
    public String getCurrentUrl() {
        return webView != null && webView.getUrl() != null ? webView.getUrl() : "";
    }

    public synchronized WebView getWebView() {
        return webView;
    }


    public synchronized void goBack() {
        if (webView != null) {
            // SplashAdManager.isAdLoading is set before every back navigation that reaches the
            // WebView.
            SplashAdManager.isAdLoading = true;
            webView.goBack();
        }
    }


    /**
     * url must be non-null, because equals is called on it. The WebView is made visible first.
     * Every URL except about:blank tells the host that loading has started.
     */
    public synchronized void loadUrl(String url) {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url, extraHeaders);

            if (!url.equals("about:blank")) {
                navigationListener.setLoading(true);
            }
        }
    }


    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public synchronized void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }


    /**
     * Detaches the WebView from its parent before stopping, pausing, clearing and destroying it.
     * The field is then set to null, so every later null-checked call on this tab does nothing.
     */
    public synchronized void destroyView() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                Log.e("LightningView", "WebView was not detached from window before onDestroy");
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
    }


    public synchronized void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void requestSearchFocus() {
        if (rootView != null) {
            if (!rootView.hasFocus()) {
                rootView.requestFocus();
            }
        }
    }


    /**
     * about:home loads a blank page without extraHeaders. about:bookmarks loads its page
     * asynchronously through loadBookmarks. Any other value is loaded as a URL with extraHeaders.
     * homeUrl must already be set by applyWebSettings, or the null check fails.
     */
    public void loadHomePage() {
        if (webView != null) {
            MediaLinkParser.requireNotNull(homeUrl);
            switch (homeUrl) {
                case "about:home":
                    webView.loadUrl("about:blank");
                    break;
                case "about:bookmarks":
                    loadBookmarks();
                    break;
                default:
                    webView.loadUrl(homeUrl, extraHeaders);
                    break;
            }
        }
    }


    public boolean canGoForward() {
        return (webView != null) && webView.canGoForward();
    }


    public synchronized void resumeTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }


    /**
     * Reports 100, meaning finished, when the WebView has already been destroyed.
     */
    public int getProgress() {
        return webView != null ? webView.getProgress() : 100;

    }


    /**
     * WebView.pauseTimers stops JavaScript and layout timers for every WebView in the process, so
     * the call is skipped while WebViewHolder.timersRunning is true.
     */
    public synchronized void pauseTimers() {
        if (webView != null) {
            if (!WebViewHolder.timersRunning) {
                webView.pauseTimers();
            }
        }
    }

    /**
     * Receives the message filled by WebView.requestFocusNodeHref after a long press. The weak
     * reference keeps a pending message from holding a closed tab in memory.
     */
    public static class UiHandler extends Handler {

        public final WeakReference<BrowserTab> tabRef;

        public UiHandler(BrowserTab lightningView) {
            tabRef = new WeakReference<>(lightningView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The focused link's href is read from the "url" key of the message data; it may be
            // null, for example when the press landed on an image without a link.
            String url = msg.getData().getString("url");
            BrowserTab tab = tabRef.get();
            if (tab == null) {
                return;
            }
            WebView webView = tab.webView;
            if (webView == null) {
                return;
            }
            WebView.HitTestResult result = webView.getHitTestResult();
            String currentUrl = tab.webView.getUrl();
            // On the internal history, bookmarks and downloads pages, a long press goes to the
            // matching ActionHandler action, using the message URL or, failing that, the hit-test
            // extra.
            if (currentUrl != null && StringUtil.isInternalPage(currentUrl)) {
                if (currentUrl.endsWith("history.html")) {
                    if (url != null) {
                        tab.actionHandler.openHistory(tab.activity, tab.navigationListener, url);
                    } else if (result != null && result.getExtra() != null) {
                        tab.actionHandler.openHistory(tab.activity, tab.navigationListener, result.getExtra());
                    }
                } else if (currentUrl.endsWith("bookmarks.html")) {
                    if (url != null) {
                        tab.actionHandler.openBookmarks(tab.activity, tab.navigationListener, url);
                    } else if (result != null && result.getExtra() != null) {
                        tab.actionHandler.openBookmarks(tab.activity, tab.navigationListener, result.getExtra());
                    }
                } else if (currentUrl.endsWith("downloads.html")) {
                    if (url != null) {
                        tab.actionHandler.openDownloads(tab.activity, tab.navigationListener);
                    } else if (result != null && result.getExtra() != null) {
                        result.getExtra();
                        tab.actionHandler.openDownloads(tab.activity, tab.navigationListener);
                    }
                }
            } else {
                // On ordinary pages, a link that is not an image is opened through openUrl. Image
                // hits fall through to showLinkDialog with the resolved URL.
                if (url != null) {
                    if (result == null || (result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                            && result.getType() != WebView.HitTestResult.IMAGE_TYPE)) {
                        tab.actionHandler.openUrl(tab.activity, tab.navigationListener, url);
                        return;
                    }
                    if (tab.webView != null) {
                        tab.webView.getSettings().getUserAgentString();
                    }
                } else {
                    // Without a message URL, the hit-test extra is used. If there is none, the
                    // press is ignored.
                    if (result == null || result.getExtra() == null) {
                        return;
                    }
                    url = result.getExtra();
                    if (result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                            && result.getType() != WebView.HitTestResult.IMAGE_TYPE) {
                        tab.actionHandler.openUrl(tab.activity, tab.navigationListener, url);
                        return;
                    }
                    if (tab.webView != null) {
                        tab.webView.getSettings().getUserAgentString();
                    }
                }
                tab.actionHandler.showLinkDialog(tab.activity, tab.navigationListener, url, tab.webView);
            }
        }
    }

    /**
     * Takes the text shown in the suggestion row's url view. When it is missing or begins with the
     * app's "suggestion" string, the row's title is used instead. The chosen text is trimmed and
     * searched or loaded like typed input.
     */
    public class SuggestionClickListener implements AdapterView.OnItemClickListener {

        public final AutoCompleteTextView searchView;

        public SuggestionClickListener(AutoCompleteTextView searchView) {
            this.searchView = searchView;
        }

        @Override
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {
            String url = null;
            TextView urlText = view.findViewById(R.id.url);
            CharSequence urlCS = urlText.getText();
            if (urlCS != null) {
                url = urlCS.toString();
            }
            // For example, a row whose url view starts with the suggestion label and whose title
            // reads "cats" searches for "cats".
            if (url == null || url.startsWith(activity.getString(R.string.suggestion))) {
                TextView searchText = view.findViewById(R.id.title);
                CharSequence searchCS = searchText.getText();
                if (searchCS != null) {
                    url = searchCS.toString();
                }
            }
            if (!TextUtils.isEmpty(url)) {
                FormatUtils.hideKeyboard(activity, searchView);
                loadUrl(StringUtil.buildSearchUrl(url.trim(), true, PrivateMainActivity.searchTemplate + "%s"));
                searchView.setText("");
            }
        }

    }

    /**
     * Chooses an action from the clicked item's type code. Positions past the end of gateItems are
     * ignored. Types 1, 9, 3, 4 and 5 log a "new home" event with their category; type 6 and
     * unknown types return before logging.
     */
    public class HomeGridClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < gateItems.size()) {
                String category;
                switch (gateItems.get(position).type) {
                    case 1:
                        // Opens the local wallpaper grid page and appends the app's language code
                        // as the lang query parameter.
                        loadUrl("file:///android_asset/grid/list.html?lang=" + DownloadFileUtils.getLanguageCode(activity));
                        category = "click:wallpaper";
                        break;
                    case 9:
                        String url = "https://promo.example/d8/index.html";
                        if (TextUtils.isEmpty("https://promo.example/d8/index.html")) {
                            url = "https://promo.example/fallback/index.html";
                        }
                        String language = DownloadFileUtils.getLanguageCode(activity);
                        String title = activity.getString(R.string.family_apps);
                        SettingsHelper.getInstance();
                        String value = "vd8";
                        if (TextUtils.isEmpty("vd8")) {
                            value = "moreApp";
                        }
                        String result = String.valueOf(true);
                        if (TextUtils.isEmpty(result)) {
                            result = "false";
                        }
                        // The family apps screen is started only when the host is an
                        // AppCompatActivity. The event is logged either way.
                        if (activity instanceof AppCompatActivity) {
                            Activity appCompatActivity = (AppCompatActivity) activity;
                            Intent moreAppIntent = new Intent(appCompatActivity, ZjMoreAppsActivity.class);
                            moreAppIntent.putExtra("more_app_language", language);
                            moreAppIntent.putExtra("more_app_module", true);
                            moreAppIntent.putExtra("more_app_title", title);
                            moreAppIntent.putExtra("more_app_url", url);
                            moreAppIntent.putExtra("more_app_default_url", "file:////android_asset/index.html");
                            moreAppIntent.putExtra("more_app_isto_where", 1);
                            moreAppIntent.putExtra("more_app_package_list", "");
                            moreAppIntent.putExtra("more_app_promo_source", value);
                            moreAppIntent.putExtra("more_app_is_special_country", result);
                            moreAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appCompatActivity.startActivity(moreAppIntent);
                        }
                        category = "click:Games";
                        break;
                    case 3:
                        Intent intent = new Intent(activity, StatusSaverActivity.class);
                        intent.putExtra("dark", true);
                        intent.putExtra("showHelp", true);
                        activity.startActivity(intent);
                        category = "click:WhatsApp";
                        break;
                    case 4:
                        Log.e("pandeypurchase1", "__");
                        // Type 4 opens the store page for the item's package; the category logged
                        // includes the item name.
                        SettingsHelper.getInstance().openStoreLink(activity, gateItems.get(position).packageName, true);
                        category = "pro:" + gateItems.get(position).name;
                        break;
                    case 5:
                        Log.e("pandeypurchase2", "__");
                        // Type 5 items keep their target URL in subtitle, so this opens the site
                        // within the tab.
                        loadUrl(gateItems.get(position).subtitle);
                        category = "click:" + gateItems.get(position).name;
                        break;
                    case 6:
                        // The purchase flow starts only when the host is PrivateMainActivity and
                        // its purchaseHelper exists; otherwise the click does nothing.
                        if (activity instanceof PrivateMainActivity && ((PrivateMainActivity) activity).purchaseHelper != null) {
                            Log.e("pandeypurchase3", "__");
                            ((PrivateMainActivity) activity).purchaseHelper.launchPurchase();
                        }
                        return;
                    default:
                        return;
                }
                DownloadFileUtils.logEvent(activity, "new home", category);
            }
        }
    }

    /**
     * Receives the URL produced by the bookmark page action on the main scheduler and loads it, so
     * it shows up as a normal page load.
     */
    public class HomeUrlCallback extends SingleObserver<String> {

        @Override
        public void onSuccess(String url) {
            MediaLinkParser.requireNotNull(url);
            loadUrl(url);
        }

    }

    /**
     * Clears and saves the new-user flag, so the banner will not come back in later sessions. It
     * then opens the tips screen, hides the banner and calls updateHelpLayout, which may now show
     * the main-page ad because the banner is gone.
     */
    public class HelpClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UserSettings userSettings = UserSettings.getInstance(activity);
            userSettings.newUser = false;
            userSettings.saveToPreferences(activity);
            DownloadFileUtils.logEvent(activity, "main page", "click help button");
            activity.startActivity(new Intent(activity, PrivateTipsActivity.class));
            helpLayout.setVisibility(View.GONE);
            updateHelpLayout();
        }

    }

    /**
     * Runs on the main scheduler once the "appcache" directory exists and points the WebView's app
     * cache at it.
     */
    public class AppCacheCallback extends SingleObserver<File> {

        public final WebSettings settings;

        public AppCacheCallback(WebSettings settings) {
            this.settings = settings;
        }

        @Override
        public void onSuccess(File file) {
            MediaLinkParser.requireNotNull(file);
            settings.setAppCachePath(file.getPath());
        }

    }

    /**
     * Sets the database path only below API 19. onComplete is overridden to do nothing.
     */
    public class DatabaseCallback extends SingleObserver<File> {

        public final WebSettings settings;

        public DatabaseCallback(WebSettings settings) {
            this.settings = settings;
        }

        @Override
        public void onSuccess(File file) {
            if (BrowserTab.sdkVersion < 19) {
                MediaLinkParser.requireNotNull(file);
                settings.setDatabasePath(file.getPath());
            }
        }

        @Override
        public void onComplete() {
        }

    }

    public class GateUrlCallback extends SingleObserver<String> {

        @Override
        public void onSuccess(String url) {
            MediaLinkParser.requireNotNull(url);
            loadUrl(url);
        }

    }

    /**
     * Runs on the IO scheduler. getDir with mode 0 (MODE_PRIVATE) returns the app's private
     * directory for the name and creates it if needed. The result is emitted first and completion
     * after it.
     */
    public class DirectoryTask implements SingleAction<File> {
        public final String directoryName;

        public DirectoryTask(String directoryName) {
            this.directoryName = directoryName;
        }

        @Override
        public void call(ItemSubscriber<File> subscriber) {
            subscriber.onSuccess(activity.getDir(directoryName, 0));
            subscriber.onComplete();
        }
    }

    /**
     * Submits only on the Enter key-down event, so the key-up of the same press is not handled
     * here and does not submit twice.
     */
    public class KeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                submitSearch();
                return true;
            }
            return false;
        }

    }

    /**
     * Any of five IME actions (Go, Done, Next, Send, Search) submits the search. Other actions
     * return false and leave handling to the default.
     */
    public class EditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch();
                return true;
            }
            if (event != null) {
                try {
                    event.getAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

    }

    /**
     * Tapping the shadow overlay takes focus away from the search field and gives it to scanIcon.
     * That fires SearchFocusListener with hasFocus false, which hides the overlay and keyboard.
     */
    public class ClearFocusListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            searchView.clearFocus();
            scanIcon.requestFocus();
        }

    }

    /**
     * Gaining focus shows the shadow overlay, tells the host, forces the keyboard open and shows
     * suggestions for the current text 250 ms later. Losing focus reverses the overlay, host and
     * keyboard steps. If the input method service is unavailable, nothing happens at all.
     */
    public class SearchFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (hasFocus) {
                    shadowView.setVisibility(View.VISIBLE);
                    navigationListener.onSearchFocused();
                    imm.toggleSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    new Handler().postDelayed(new FocusShowRunnable(), 250);
                } else {
                    shadowView.setVisibility(View.GONE);
                    navigationListener.onSearchUnfocused();
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
            }
        }

        public class FocusShowRunnable implements Runnable {

            @Override
            public void run() {
                searchView.showFilteredDropDown(searchView.getText(), 0);
            }
        }
    }

    public class GeolocationCallback extends SingleObserver<File> {

        public final WebSettings settings;

        public GeolocationCallback(WebSettings webSettings) {
            settings = webSettings;
        }

        @Override
        public void onSuccess(File file) {
            MediaLinkParser.requireNotNull(file);
            settings.setGeolocationDatabasePath(file.getPath());
        }

    }

    /**
     * isLongPress is set again by onShowPress and cleared by a double-tap event, so a long press
     * that follows a double tap does not open link actions.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        public boolean isLongPress = true;

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            isLongPress = false;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // The speed is scaled to a percentage of the maximum and truncated to an int. With a
            // maximum of 8000, a velocityY of -1000 gives -12, which hides the toolbar. A
            // velocityY of 1000 gives 12, which is below the show limit of 15, so nothing changes.
            int velocity = (int) ((100 * velocityY) / maxFlingVelocity);
            if (velocity < -10) {
                navigationListener.hideToolbar();
            } else if (velocity > 15) {
                navigationListener.showToolbar();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (!isLongPress) {
                return;
            }
            // The message targets uiHandler, so requestFocusNodeHref fills it with the focused
            // link data and delivers it to UiHandler.handleMessage.
            Message msg = uiHandler.obtainMessage();
            if (msg != null) {
                msg.setTarget(uiHandler);
                if (webView != null) {
                    webView.requestFocusNodeHref(msg);
                }
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {
            isLongPress = true;
        }

    }

    public class DownloadProgressListener extends TabCallback {
        @Override
        public void onDownloadStarted() {
            if (activity instanceof PrivateMainActivity) {
                PrivateMainActivity browserActivity = ((PrivateMainActivity) activity);
                browserActivity.showDrawer(R.layout.download_progress_drawer, 0, null);
            }
        }
    }

    /**
     * Records the Y position on finger down and compares it on finger up. With a 30 px threshold,
     * a move from 500 to 560 while the page is scrolled 10 px shows the toolbar, and a move from
     * 500 to 450 hides it. It always returns false, so the WebView still scrolls and handles the
     * touch.
     */
    public class TouchListener implements View.OnTouchListener {

        public int lastAction;
        public float lastY;
        public float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == null) {
                return false;
            }
            webTouched = true;
            // Moves focus to the WebView on touch, which takes it away from the search field.
            if (!v.hasFocus()) {
                v.requestFocus();
            }

            lastAction = event.getAction();
            lastY = event.getY();
            if (lastAction == MotionEvent.ACTION_DOWN) {
                downY = lastY;
            } else if (lastAction == MotionEvent.ACTION_UP) {
                float dY = lastY - downY;
                // A downward drag shows the toolbar only near the top of the page, where scrollY
                // is below the threshold. An upward drag hides it at any scroll position.
                if (dY > scrollThreshold && v.getScrollY() < scrollThreshold) {
                    navigationListener.showToolbar();
                } else if (dY < -scrollThreshold) {
                    navigationListener.hideToolbar();
                }

                downY = 0f;
            }
            // Every event, including moves, also goes to the gesture detector for fling and
            // long-press handling.
            gestureDetector.onTouchEvent(event);
            return false;
        }

    }

    public class TabScrollListener implements ObservableWebView.ScrollStateListener {
        /**
         * Holds a reference to the owning tab and is registered as the WebView's scroll state
         * listener in the constructor.
         */
        public BrowserTab browserTab = BrowserTab.this;
    }

    // Tab state kept for the tab manager and the tab switcher.
    public boolean isForeground;
    /**
     * Marks a tab that is still new; it starts out true for every tab.
     */
    public boolean isNewTab = true;
    public boolean openedFromIntent;
    public Bitmap favicon;

    /**
     * Pauses only this WebView. Global timers are left to pauseTimers.
     */
    public synchronized void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Falls back to the "home" string when the title is null or empty, or when the page is
     * about:blank, which is what the about:home setting loads.
     */
    public String getTitle() {
        String title = webView != null ? webView.getTitle() : null;
        return title == null || title.isEmpty() || "about:blank".equals(getCurrentUrl()) ? activity.getString(R.string.home) : title;
    }

    /**
     * A page favicon stored in the favicon field takes priority over the shared theme-based
     * default icon.
     */
    public Bitmap getFavicon() {
        return favicon != null ? favicon : getDefaultIcon();
    }

    /** The home page (search field and site grid) shows on a blank page, the WebView otherwise. */
    public void showHomePage(boolean show) {
        // Toggles the scrollView container that holds the search field, help banner and site grid.
        // Nothing happens if the view is missing from the layout.
        View home = rootView.findViewById(R.id.scrollView);
        if (home != null) {
            home.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Handed to the page's download bridge: shows the progress drawer and gives back the tab. */
    public class TabCallback implements WebDownloadBridge.Callback {
        /**
         * Does nothing in the base class; DownloadProgressListener overrides it to open the
         * download progress drawer.
         */
        public void onDownloadStarted() {
        }

        /**
         * Simply calls onDownloadStarted, so a subclass only needs to override that one method to
         * react.
         */
        public void prepare() {
            onDownloadStarted();
        }

        /**
         * Returns the enclosing tab, so the bridge can reach it from this callback.
         */
        public BrowserTab getTab() {
            return BrowserTab.this;
        }
    }
}
