/*
 * Manages one shared banner with a current view (bannerView) and a preloaded one (pendingView).
 * showBanner swaps the pending view in once the remote preload interval has passed since
 * lastShownTime, destroying the old loader, then attaches bannerView to the caller's container.
 * BannerAdListener fills bannerView directly and BannerViewListener fills pendingView. Both post a
 * PriorityHolder(0) event on EventBus when a view arrives. showAvailable falls back to
 * DrawerAdManager when no banner is held, and the WebView timers come from the WebViewHolder
 * parent.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ads.util.AdHelper;
import app.model.PriorityHolder;
import app.ui.RemoteConfig2;
import app.ui.UserSettings;
import app.ui.WebViewHolder;

public class BannerAdManager extends WebViewHolder {

    public static BannerAdManager instance;
    public boolean visible;
    public AdLoader adListener;
    public long lastShownTime;
    public View pendingView;
    public View bannerView;


    /**
     * Lazy creation under the class lock, so every caller shares one manager and its views.
     */
    public static BannerAdManager getInstance() {
        synchronized (BannerAdManager.class) {
            if (instance == null)
                instance = new BannerAdManager();
            return instance;
        }
    }

    /** Restarts the WebView timers the loaded banner runs on when a screen comes back. */
    public void resumeBanner() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    public boolean hasBanner() {
        return bannerView != null;
    }

    public boolean showBanner(Activity context, ViewGroup container) {
        try {
            int premiumUserType= UserSettings.getInstance(context).premiumUserType;
            // A non-zero premiumUserType returns false and leaves the current banner attached
            // wherever it is.
            if (premiumUserType != 0) {
                return false;
            }
            detachBanner();
            // Example: with an interval of 60000 ms and lastShownTime 90000 ms ago, a waiting
            // pendingView replaces bannerView. At 30000 ms the old banner stays.
            boolean expired = System.currentTimeMillis() - lastShownTime >
                    RemoteConfig2.getPreloadAdInterval(context);
            if (expired && pendingView != null) {
                // The previous loader is destroyed before its view is replaced, so it does not
                // outlive the banner it produced.
                if (this.adListener != null) {
                    adListener.destroy(context);
                    this.adListener = null;
                }
                adListener = null;
                bannerView = pendingView;
                pendingView = null;
                lastShownTime = System.currentTimeMillis();
            }
            if (bannerView != null) {
                // visible never returns to false here, so only the first display resets
                // lastShownTime.
                if (!visible) {
                    lastShownTime = System.currentTimeMillis();
                }
                visible = true;
                container.removeAllViews();
                // Detaching again after clearing the container handles a banner still attached to
                // another screen's layout.
                detachBanner();
                container.addView(bannerView);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void detachBanner() {
        if (bannerView != null) {
            ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    /**
     * Prefers the held banner. Only when bannerView is null does it ask DrawerAdManager, and it
     * shows nothing if that has no ready view either.
     */
    public void showAvailable(Activity context, ViewGroup layout) {
        if (hasBanner()) {
            showBanner(context, layout);
        } else {
            if (DrawerAdManager.getInstance().hasReadyView()) {
                DrawerAdManager.getInstance().
                        showAd(context, layout);
            }
        }
    }

    public class BannerAdListener implements AdViewListener {

        @Override
        public void onAdViewReady(Context context, View bannerView) {
            if (bannerView != null) {
                BannerAdManager.this.bannerView = bannerView;
                org.greenrobot.eventbus.EventBus.getDefault().post(new PriorityHolder(0));
            }
        }

        @Override
        public void onAdStart(Context context) {
            AdHelper.scheduleStartupAds();
            // Starts the inherited WebView handling for this context as the ad begins.
            startWebView(context);
        }

        @Override
        public void onAdFailed(Context context, app.adlib.base.model.AdError error) {
            // A failed load drops the loader reference, so showBanner finds nothing to destroy
            // later.
            BannerAdManager.this.adListener = null;
        }
    }

    public class BannerViewListener implements AdViewListener {

        @Override
        public void onAdStart(Context context) {
            AdHelper.scheduleStartupAds();
            startWebView(context);
        }

        @Override
        public void onAdViewReady(Context context, View bannerView) {
            if (bannerView != null) {
                // Only pendingView is set, so this view waits for the interval check in showBanner
                // before it replaces the current banner.
                BannerAdManager.this.pendingView = bannerView;
                org.greenrobot.eventbus.EventBus.getDefault().post(new PriorityHolder(0));
            }
        }

        @Override
        public void onAdFailed(Context context, app.adlib.base.model.AdError error) {

        }
    }

}
