/*
 * Holds one shared ad controller that decides whether a full-screen ad may show and reacts to ad
 * load and lifecycle events. shouldShowAd compares the current time with the last show time that
 * WebViewHolder.recordTime stores in UserSettings. A successful load through LoadCallback starts
 * the inherited WebView and its timers. ActivityAdListener shows any interstitial waiting in
 * interstitialHolder when an ad fails or closes, and a close also tears the WebView down.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import ads.AdCallbacks;
import ads.AdConfigLoader;
import ads.BaseAdWrapper;
import ads.ContentLoader;
import app.AppLogger;

public class AdManager extends WebViewHolder {

    public static boolean isAdLoading;
    public static AdManager instance;
    public ContentLoader interstitialHolder;

    /**
     * Creates the instance lazily under the class lock, so concurrent first callers share one
     * object.
     */
    public static AdManager getInstance() {
        synchronized(AdManager.class) {
            if (instance == null) {
                instance = new AdManager();
            }
            return instance;
        }
    }

    /**
     * Returns true once more time has passed since the last full ad than the allowed interval. The
     * interval is a config value defaulting to 120000 ms (two minutes), or 5000 ms with debug on.
     * For example, an ad shown 100000 ms ago gives false under the default and true in debug mode.
     */
    public final boolean shouldShowAd(Context ctx) {
        String cachedDomain = RemoteConfig2.cachedDomain;
        int interval = ctx != null ? app.ads.util.AdHelper.getConfigInt(ctx, AppLogger.decodeText(""), 120000) : 120000;
        if (UserSettings.getInstance(ctx).enableDebug) interval = 5000;
        return System.currentTimeMillis() - UserSettings.getInstance(ctx).lastShowFullAdTime > interval;
    }

    /**
     * Handles the result of an ad config load, holding the context needed to start the WebView and
     * an optional result callback.
     */
    public class LoadCallback implements AdConfigLoader.LoadResultCallback {

        public final DialogCallback callback;
        public final Context context;

        public LoadCallback(Context ctx, DialogCallback callback) {
            context = ctx;
            this.callback = callback;
        }

        @Override
        public void onLoadResult(boolean result) {
            // A null callback is allowed. On success the WebView is started before the result is
            // reported.
            if (result) {
                startWebView(context);
                com.orhanobut.logger.Logger.d(AppLogger.decodeText(""));
                if (callback != null) callback.onResult(true);
            } else if (callback != null) callback.onResult(false);
        }
    }

    public class ActivityAdListener implements AdCallbacks {

        public final Activity activity;

        public ActivityAdListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdStart(Context context) {
            app.ads.util.AdHelper.scheduleStartupAds();
        }

        @Override
        public void onAdReleased(Context context) {}

        @Override
        public void onAdFailed(Context context, app.adlib.base.model.AdError error) {
            // The pending interstitial is shown at most once. After showing, its listener and the
            // holder are cleared, so a later failure or close finds nothing to show.
            if (interstitialHolder == null) return;
            BaseAdWrapper baseAd = interstitialHolder.adWrapper;
            if (baseAd != null) baseAd.show(activity);
            interstitialHolder.listener = null;
            interstitialHolder = null;
        }

        @Override
        public void onAdClosed(Context context) {
            if (interstitialHolder != null) {
                BaseAdWrapper baseAd = interstitialHolder.adWrapper;
                if (baseAd != null) baseAd.show(activity);
                interstitialHolder.listener = null;
                interstitialHolder = null;
            }
            // Runs even when no interstitial is pending, clearing the timers flag that a
            // successful load set.
            destroyWebView();
        }
    }
}
