/*
 * Keeps one displayed native ad for the main page, plus one preloaded replacement, and only for
 * users whose premiumUserType is 0. loadAd builds the current AdLoader, and its listener stores
 * the arriving view in readyView. preloadAd runs once a current ad exists and the interval has
 * passed; it builds a second loader whose view lands in pendingView. showAd promotes the pending
 * pair to current when the swap interval has elapsed, then attaches readyView to the caller's
 * container. Each listener posts a PriorityHolder event on the default EventBus when a view
 * arrives.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.model.PriorityHolder;
import app.ui.FormatUtils;
import app.ui.RemoteConfig2;
import app.ui.StoreLauncher;
import app.ui.UserSettings;
import app.ui.WebViewHolder;

import downloader.videodownloader.privatebrowser.R;

public class MainPageAdManager extends WebViewHolder {
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static MainPageAdManager sInstance;
    public AdLoader currentAd;
    /**
     * Held here until showAd swaps it into currentAd.
     */
    public AdLoader preloadedAd;
    /**
     * Set by both loadAd and preloadAd, and compared with the interval to gate the next preload.
     */
    public long lastLoadTime;
    /**
     * Set on the first display and on each swap, and measured against the interval before
     * promoting pendingView.
     */
    public long lastSwapTime;
    /**
     * Stays false until the first display, so that display starts the swap timer.
     */
    public boolean hasShown;
    public View readyView;
    /**
     * While non-null, it blocks further preloads until showAd moves it into readyView.
     */
    public View pendingView;

    /**
     * A failure here leaves pendingView null, so preloadAd may retry once the interval has passed.
     */
    public class PendingAdListener implements AdViewListener2 {
        @Override
        public void onAdStart(Context context) {
            app.ads.util.AdHelper.scheduleStartupAds();
        }

        @Override
        public void onAdFailed(Context context, app.adlib.base.model.AdError error) {
        }

        @Override
        public void onAdViewReady(Context context, View view) {
            if (view != null) {
                pendingView = view;
                org.greenrobot.eventbus.EventBus.getDefault().post(new PriorityHolder(7));
            }
        }
    }

    /**
     * A failure here clears currentAd, so the next loadAd call builds a new loader.
     */
    public class ReadyAdListener implements AdViewListener2 {
        @Override
        public void onAdStart(Context context) {
            app.ads.util.AdHelper.scheduleStartupAds();
        }

        @Override
        public void onAdFailed(Context context, app.adlib.base.model.AdError error) {
            currentAd = null;
        }

        @Override
        public void onAdViewReady(Context context, View view) {
            if (view != null) {
                readyView = view;
                org.greenrobot.eventbus.EventBus.getDefault().post(new PriorityHolder(7));
            }
        }
    }

    public synchronized void preloadAd(Activity activity) {
        // Example: with a 60000 ms interval and a load 45 s ago, nothing happens until 15 s more
        // have passed.
        if (currentAd != null && UserSettings.getInstance(activity).premiumUserType == 0 && pendingView == null && System.currentTimeMillis() - lastLoadTime >= RemoteConfig2.getPreloadAdInterval(activity)) {
            lib.promo.ad.model.AdRequestList requestList = new lib.promo.ad.model.AdRequestList(new PendingAdListener());
            // Available height is the screen height minus 72 times the density value; for instance
            // 1920 - 3.0 * 72 = 1704.
            requestList.addAll(app.ads.util.AdHelper.createMainNativeAds(activity, R.layout.ad_main_page, StoreLauncher.getSettingByIndex(activity, 1), FormatUtils.getScreenHeight(activity) - (FormatUtils.getDensity(activity) * 72.0f)));
            this.preloadedAd = new AdLoader(activity, requestList, true);
            this.lastLoadTime = System.currentTimeMillis();
        }
    }

    public boolean showAd(Activity activity, ViewGroup viewGroup) {
        try {
            if (UserSettings.getInstance(activity).premiumUserType != 0) {
                return false;
            }
            // Empties the container currently holding readyView, so the view can be re-added
            // elsewhere.
            detachReadyView();
            // Swap in the preloaded ad once the refresh interval has passed
            if (System.currentTimeMillis() - lastSwapTime > RemoteConfig2.getPreloadAdInterval(activity) && pendingView != null) {
                // The outgoing loader's wrapper is called with show and its activeAd is cleared
                // before the preloaded loader takes its place.
                if (currentAd != null) {
                    if (currentAd.adWrapper != null) {
                        currentAd.adWrapper.show(activity);
                        currentAd.activeAd = null;
                    }
                    currentAd = null;
                }
                currentAd = preloadedAd;
                preloadedAd = null;
                readyView = pendingView;
                pendingView = null;
                this.lastSwapTime = System.currentTimeMillis();
            }
            if (readyView != null) {
                // The first display starts the swap timer, so a pending ad cannot replace the
                // current one until a full interval after it was first shown.
                if (!hasShown) {
                    this.lastSwapTime = System.currentTimeMillis();
                }
                hasShown = true;
                viewGroup.removeAllViews();
                // readyView may have just become the former pending view, so it is detached again;
                // addView throws for a child that still has a parent.
                detachReadyView();
                viewGroup.addView(readyView);
                com.orhanobut.logger.Logger.d("ad_log show");
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized void loadAd(Activity activity) {
        // Builds only when no current ad exists, so repeated calls reuse the same loader until a
        // failure clears it.
        if (currentAd == null && UserSettings.getInstance(activity).premiumUserType == 0) {
            lib.promo.ad.model.AdRequestList requestList = new lib.promo.ad.model.AdRequestList(new ReadyAdListener());
            requestList.addAll(app.ads.util.AdHelper.createMainNativeAds(activity, R.layout.ad_main_page, StoreLauncher.getSettingByIndex(activity, 1), FormatUtils.getScreenHeight(activity) - (FormatUtils.getDensity(activity) * 72.0f)));
            this.currentAd = new AdLoader(activity, requestList, true);
            this.lastLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * The class lock ensures concurrent first calls create only one instance.
     */
    public static MainPageAdManager getInstance() {
        Class cls = MainPageAdManager.class;
        synchronized (cls) {
            synchronized (cls) {
                if (sInstance == null) {
                    sInstance = new MainPageAdManager();
                }
                return sInstance;
            }
        }
    }

    public boolean hasReadyView() {
        return readyView != null;
    }

    /**
     * Removes every child of readyView's parent, including any siblings, not just readyView.
     */
    public void detachReadyView() {
        if (this.readyView != null) {
            ViewGroup viewGroup = (ViewGroup) this.readyView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
    }
}
