package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.model.PriorityHolder;
import app.ui.RemoteConfig2;
import app.ui.StoreLauncher;
import app.ui.UserSettings;
import app.ui.WebViewHolder;

import downloader.videodownloader.privatebrowser.R;

/**
 * Singleton for the drawer ad. It uses the same swap scheme as MainPageAdManager, but a replaced
 * ad is destroyed.
 */
public class DrawerAdManager extends WebViewHolder {
    public static DrawerAdManager sInstance;
    public AdLoader currentAd;
    public View readyView;
    public boolean hasShown;
    public AdLoader preloadedAd;
    public long lastLoadTime;
    public long lastSwapTime;
    public View pendingView;

    /**
     * Delivered view waits in pendingView. A failure leaves every field unchanged.
     */
    public class DrawerPendingAdListener implements AdViewListener {
        @Override
        public void onAdStart(Context context) {
            app.ads.util.AdHelper.scheduleStartupAds();
            // Each ad start also starts the web view for this manager.
            DrawerAdManager.this.startWebView(context);
        }

        @Override
        public void onAdFailed(Context context, app.adlib.base.model.AdError error) {
        }

        @Override
        public void onAdViewReady(Context context, View view) {
            if (view != null) {
                DrawerAdManager.this.pendingView = view;
                org.greenrobot.eventbus.EventBus.getDefault().post(new PriorityHolder(2));
            }
        }
    }

    /**
     * A failure here does not clear currentAd, so preloadAd will not request again while it is
     * set.
     */
    public class DrawerReadyAdListener implements AdViewListener {
        @Override
        public void onAdStart(Context context) {
            app.ads.util.AdHelper.scheduleStartupAds();
            DrawerAdManager.this.startWebView(context);
        }

        @Override
        public void onAdFailed(Context context, app.adlib.base.model.AdError error) {
        }

        @Override
        public void onAdViewReady(Context context, View view) {
            if (view != null) {
                DrawerAdManager.this.readyView = view;
                org.greenrobot.eventbus.EventBus.getDefault().post(new PriorityHolder(2));
            }
        }
    }

    public boolean showAd(Activity activity, ViewGroup viewGroup) {
        try {
            if (UserSettings.getInstance(activity).premiumUserType != 0) {
                return false;
            }
            detachReadyView();
            // Swap in the preloaded ad once the refresh interval has passed
            if (System.currentTimeMillis() - lastSwapTime > RemoteConfig2.getPreloadAdInterval(activity) && pendingView != null) {
                if (currentAd != null) {
                    // Destroy the old ad before the preloaded one becomes current.
                    currentAd.destroy(activity);
                    currentAd = null;
                }
                currentAd = preloadedAd;
                preloadedAd = null;
                readyView = pendingView;
                pendingView = null;
                lastSwapTime = System.currentTimeMillis();
            }
            if (readyView != null) {
                // The first display starts the swap interval.
                if (!hasShown) {
                    lastSwapTime = System.currentTimeMillis();
                }
                hasShown = true;
                viewGroup.removeAllViews();
                // Detach again so addView does not fail on a view that still has a parent.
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

    /**
     * Fills the current slot, only when empty, using the drawer layout with a height value of 48.
     */
    public synchronized void preloadAd(Activity activity) {
        if (currentAd == null && UserSettings.getInstance(activity).premiumUserType == 0) {
            lib.promo.ad.model.AdRequestList requestList = new lib.promo.ad.model.AdRequestList(new DrawerReadyAdListener());
            requestList.addAll(app.ads.util.AdHelper.createDefaultNativeAds(activity, R.layout.ad_item_drawer, StoreLauncher.getSettingByIndex(activity, 1), 48.0f));
            currentAd = new AdLoader(activity, requestList, false);
            lastLoadTime = System.currentTimeMillis();
        }
    }

    public static DrawerAdManager getInstance() {
        Class cls = DrawerAdManager.class;
        synchronized (cls) {
            synchronized (cls) {
                if (sInstance == null) {
                    sInstance = new DrawerAdManager();
                }
                return sInstance;
            }
        }
    }

    public boolean hasReadyView() {
        return readyView != null;
    }

    public void detachReadyView() {
        if (readyView != null) {
            ViewGroup viewGroup = (ViewGroup) readyView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
    }

    /**
     * Prefers the drawer ad and falls back to the banner when one exists. Otherwise the container
     * is left untouched.
     */
    public void showAdOrFallback(Activity activity, ViewGroup viewGroup) {
        if (hasReadyView()) {
            showAd(activity, viewGroup);
        } else if (BannerAdManager.getInstance().hasBanner()) {
            BannerAdManager.getInstance().showBanner(activity, viewGroup);
        }
    }
}
