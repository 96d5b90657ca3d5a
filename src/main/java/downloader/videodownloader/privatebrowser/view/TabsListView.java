/*
 * A panel that shows browser tabs as a grid of snapshots, in normal mode (0) or incognito mode
 * (1). switchMode restyles the panel and status bar, captures each tab's root view of that mode
 * into a bitmap, and refills tabItems, the list the adapter reads. The add buttons open a new tab,
 * and tapping a grid item selects a tab through findTabIndex with the mode flag. Both paths then
 * hide the panel, update the status bar and incognito state, and may show a splash ad.
 * TopMarginUpdater sets the top margin 2 s after inflation.
 */
package downloader.videodownloader.privatebrowser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridania.widgit.activity.CommonAdActivity;

import ads.MainPageAdManager;
import analytics.DownloadFileUtils;
import app.audio.TabsAdapter;
import app.ui.AppUtils;
import app.ui.ImageInfo;
import app.ui.RemoteConfig2;
import app.ui.SplashAdManager;

import androidx.core.content.ContextCompat;

import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import app.media.extract.TabManager;
import browser.home.BrowserTab;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;

public class TabsListView extends LinearLayout implements View.OnClickListener {
    /**
     * Values of mode and arguments to switchMode: any mode other than POS_TABS is styled and
     * treated as incognito.
     */
    public static final int POS_INCOGNITO = 1;
    public static final int POS_TABS = 0;
    public TabsAdapter adapter;
    /**
     * Set only by switchMode. The click handlers read it to decide whether an action is private.
     */
    public int mode = 0;
    public View incognitoIndicator;
    public ImageView incognitoIcon;
    public View normalView;
    public ImageView tabsIcon;
    public View normalIncognitoContainer;
    public GridView gridView;
    /**
     * This same list instance is given to the adapter, so it is changed in place rather than
     * replaced.
     */
    public ArrayList<ImageInfo> tabItems = new ArrayList<>();

    public TabsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        if (getContext() != null) {
            inflate(getContext(), R.layout.view_tabs_list, this);
            findViewById(R.id.iv_add).setOnClickListener(this);
            tabsIcon = findViewById(R.id.iv_tabs);
            incognitoIcon = findViewById(R.id.iv_incognito);
            tabsIcon.setOnClickListener(this);
            incognitoIcon.setOnClickListener(this);
            findViewById(R.id.iv_incognito).setOnClickListener(this);
            findViewById(R.id.iv_incognito_add).setOnClickListener(this);
            normalIncognitoContainer = findViewById(R.id.tab_normal_incognito);
            normalView = findViewById(R.id.view_normal);
            incognitoIndicator = findViewById(R.id.view_incognito);
            gridView = findViewById(R.id.gv_tabs);
            ImageView ivGridCancel = findViewById(R.id.iv_incognito);
            // The empty view is shown whenever the adapter has no items, in either mode.
            gridView.setEmptyView(findViewById(R.id.incognito_empty));
            adapter = new TabsAdapter(getContext(), tabItems, this);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new GridItemClickListener());
            // Runs 2 s after inflation, so the window's visible frame is measured once layout has
            // happened.
            postDelayed(new TopMarginUpdater(), 2000);
        }
    }

    /**
     * Restyles the panel for the mode, rebuilds every tab snapshot, then scrolls to the selected
     * tab. It does nothing unless hosted by PrivateMainActivity, and any mode other than 0 is styled
     * as incognito.
     */
    public void switchMode(int mode) {
        if (getContext() instanceof PrivateMainActivity) {
            this.mode = mode;
            PrivateMainActivity context = (PrivateMainActivity) getContext();
            // The badge counts tabs of both modes: 3 normal and 2 incognito tabs give a badge of 5
            // in either mode.
            int tabs = context.tabManager.tabs.size();
            if (mode == 0) {
                // Status-bar changes apply only on API 23 and higher; the panel colours below are
                // set at every level.
                if (Build.VERSION.SDK_INT >= 23) {
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    context.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.window_background));
                    context.getWindow().getDecorView().setSystemUiVisibility(0);
                }

                setBackgroundColor(ContextCompat.getColor(context, R.color.window_background));
                normalIncognitoContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.window_background));
                normalView.setVisibility(View.VISIBLE);
                incognitoIndicator.setVisibility(View.GONE);
                tabsIcon.setImageBitmap(AppUtils.createBadgeBitmap(tabs, AppUtils.dpToPx(24),
                        AppUtils.dpToPx(24),
                        ContextCompat.getColor(getContext(), R.color.accent_color),
                        AppUtils.dpToPx(2.5f)));
                incognitoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.main_tab_color));

            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    context.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.incognito_background));
                    context.getWindow().getDecorView().setSystemUiVisibility(0);
                }

                setBackgroundColor(ContextCompat.getColor(context, R.color.incognito_background));
                normalIncognitoContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.incognito_background));
                normalView.setVisibility(View.GONE);
                incognitoIndicator.setVisibility(View.VISIBLE);
                tabsIcon.setImageBitmap(AppUtils.createBadgeBitmap(tabs, AppUtils.dpToPx(24),
                        AppUtils.dpToPx(24),
                        ContextCompat.getColor(getContext(), R.color.main_tab_color),
                        AppUtils.dpToPx(2.5f)));
                incognitoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent_color));
            }

            tabItems.clear();
            if (getContext() instanceof PrivateMainActivity) {
                PrivateMainActivity browserActivity = (PrivateMainActivity) getContext();
                int pos = this.mode;
                TabManager tabManager = browserActivity.tabManager;
                // Collect the tabs belonging to the selected mode (normal or incognito)
                ArrayList<BrowserTab> tabList;
                // Keeps tab-list order, so grid position i is the i-th tab of this mode. The item
                // click passes that position, with the mode flag, to findTabIndex.
                if (pos == POS_TABS) {
                    tabList = new ArrayList<>();
                    for (int i = 0; i < tabManager.tabs.size(); i++) {
                        if (!tabManager.tabs.tabList.get(i).isIncognito) {
                            tabList.add(tabManager.tabs.tabList.get(i));
                        }
                    }
                } else {
                    tabList = new ArrayList<>();
                    for (int i = 0; i < tabManager.tabs.size(); i++) {
                        if (tabManager.tabs.tabList.get(i).isIncognito) {
                            tabList.add(tabManager.tabs.tabList.get(i));
                        }
                    }
                }
                int count = tabList.size();
                for (int i = 0; i < count; i++) {
                    BrowserTab browserTab = tabList.get(i);
                    ArrayList<ImageInfo> arrayList = tabItems;
                    String title = browserTab.getTitle();
                    View view;
                    // Only the read of rootView is done under the tab's lock. Measuring and
                    // drawing happen outside it.
                    synchronized (browserTab) {
                        view = browserTab.rootView;
                    }
                    Bitmap b;
                    int width;
                    int height;
                    width = view.getWidth();
                    height = view.getHeight();
                    // An unlaid-out view reports zero size, so 360 by 540 px is used instead. At
                    // RGB_565's two bytes per pixel, that bitmap takes 388,800 bytes.
                    if (width == 0) {
                        width = 360;
                    }

                    if (height == 0) {
                        height = 540;
                    }
                    // On failure it runs garbage collection twice and retries once. A second
                    // failure is not caught and propagates out of switchMode.
                    try {
                        b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    } catch (Exception | OutOfMemoryError e) {
                        e.printStackTrace();
                        System.gc();
                        System.gc();
                        b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    }
                    final Canvas canvas = new Canvas(b);
                    // The background is painted before the view; with no background, the bitmap is
                    // filled white so the snapshot is not left blank.
                    Drawable bg = view.getBackground();
                    if (bg != null) {
                        bg.draw(canvas);
                    } else {
                        canvas.drawColor(Color.WHITE);
                    }
                    view.draw(canvas);

                    Bitmap c = browserTab.getFavicon();
                    // The tab's foreground flag is passed as the fourth argument alongside the
                    // title, snapshot and favicon.
                    arrayList.add(new ImageInfo(title, b, c, browserTab.isForeground));
                }
            }

            // Called only after tabItems has been fully rebuilt, so the grid never sees a
            // half-filled list.
            adapter.notifyDataSetChanged();

            // Scrolls to the first selected item only; with none selected, the grid does not
            // scroll.
            for (int i = 0; i < tabItems.size(); i++) {
                if (tabItems.get(i).selected) {
                    gridView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Does nothing below API 23 or with a null context. It uses different colours from
     * switchMode's styling and runs just before the panel hides.
     */
    public void updateStatusBar(PrivateMainActivity context, boolean isIncognito) {
        if (Build.VERSION.SDK_INT >= 23 && context != null) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (isIncognito) {
                context.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.incognito_tab_background));
            } else {
                context.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.background_gray));
            }
            context.getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add://点击添加
                if (getContext() instanceof PrivateMainActivity) {
                    PrivateMainActivity context = (PrivateMainActivity) getContext();
                    // Normal mode logs an analytics event and opens the URL in a new tab.
                    // Incognito mode opens a private tab without logging. Both preload an ad.
                    if (mode == POS_TABS) {
                        DownloadFileUtils.logEvent(context, "Tabs", "click new tab");
                        context.extractTabManager.openUrl(null, true);
                        MainPageAdManager.getInstance().preloadAd(CommonAdActivity.startCommonAdActivity(context));
                    } else {
                        context.extractTabManager.openTab(null, true, true);
                        MainPageAdManager.getInstance().preloadAd(CommonAdActivity.startCommonAdActivity(context));
                    }

                    updateStatusBar(context, mode != POS_TABS);
                    context.updateIncognito(mode != POS_TABS);
                    setVisibility(View.GONE);
                    // The splash ad shows only when the remote config reports the full splash ad
                    // as disabled.
                    if (!RemoteConfig2.isFullAdInSplashEnabled(getContext())) {
                        SplashAdManager.getInstance().showSplashAd(getContext(), null);
                    }
                }
                break;
            case R.id.iv_tabs:
                switchMode(POS_TABS);
                break;
            case R.id.iv_incognito:
                switchMode(POS_INCOGNITO);
                break;
            case R.id.iv_incognito_add:
                // Always opens a private tab, but the status bar and incognito state follow the
                // current mode. Unlike iv_add, it neither logs an event nor shows a splash ad.
                if (getContext() instanceof PrivateMainActivity) {
                    PrivateMainActivity context = (PrivateMainActivity) getContext();
                    context.extractTabManager.openTab(null, true, true);
                    MainPageAdManager.getInstance().preloadAd(CommonAdActivity.startCommonAdActivity(context));
                    updateStatusBar(context, mode != POS_TABS);
                    context.updateIncognito(mode != POS_TABS);
                    setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the top margin to the gap between the visible frame's top and the content view's top;
     * with frame top 63 and content top 0, the margin is 63 px. A non-PrivateMainActivity context or
     * other layout params only log.
     */
    public class TopMarginUpdater implements Runnable {
        @Override
        public void run() {
            try {
                Rect rectangle = new Rect();
                Window window = ((PrivateMainActivity) getContext()).getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                int startY = Math.abs(rectangle.top - window.findViewById(android.R.id.content).getTop());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.topMargin = startY;
                setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Maps the tapped position, within the current mode's tabs, to a tab index and selects that
     * tab, then closes the panel. The activity lock is taken before the extract tab manager's
     * lock; code holding both should keep that order.
     */
    public class GridItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (getContext() instanceof PrivateMainActivity) {
                PrivateMainActivity activity = (PrivateMainActivity) TabsListView.this.getContext();
                boolean isPrivate = mode != POS_TABS;
                synchronized(activity) {
                    synchronized(activity.extractTabManager) {
                        activity.extractTabManager.selectTab(activity.extractTabManager.findTabIndex(position, isPrivate));
                    }
                }
                // Passes POS_TABS whatever the mode; the incognito state is set separately on the
                // next line.
                activity.showTabsView(POS_TABS);
                activity.updateIncognito(isPrivate);
                updateStatusBar(activity, mode != POS_TABS);
                setVisibility(View.GONE);
                if (!RemoteConfig2.isFullAdInSplashEnabled(getContext())) {
                    SplashAdManager.getInstance().showSplashAd(getContext(), null);
                }
            }
        }
    }
}
