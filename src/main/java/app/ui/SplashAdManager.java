/*
 * Keeps one process-wide splash ad and shows it on request, reporting the outcome through a
 * DialogCallback. showSplashAd never loads an ad itself. It shows splashAd only when a context is
 * given, the request interval since the last full-screen ad has passed, premiumUserType is 0 and
 * the ad is loaded; otherwise it reports false at once. SplashLoadCallback turns the show result
 * into onResult and starts the inherited web view on success. SplashAdListener tears the ad down
 * on close or failure, clearing splashAd and splashCallback, which it shares with showSplashAd.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import app.AppLogger;
import ads.AdCallbacks;
import ads.AdConfigLoader;
import ads.AdInstance;
import ads.ContentLoader;
import app.ui.activity.CountdownActivity;
import common.log.util.DebugLog;
import app.ads.util.AdHelper;
import app.adlib.base.model.AdError;

public class SplashAdManager extends WebViewHolder {
    public static SplashAdManager instance;
    public ContentLoader splashAd;
    public DialogCallback splashCallback;

    public interface SplashCloseCallback {
    }

    /**
     * Creates the singleton lazily while holding the class lock.
     */
    public static SplashAdManager getInstance() {
        SplashAdManager result;
        synchronized (SplashAdManager.class) {
            synchronized (SplashAdManager.class) {
                if (instance == null) {
                    instance = new SplashAdManager();
                }
                result = instance;
            }
        }
        return result;
    }

    public boolean isAdReady() {
        ContentLoader contentLoader = this.splashAd;
        return contentLoader != null && contentLoader.isLoaded();
    }

    /** Drops the splash ad loaded before, if any. */
    public void releaseAd(Activity activity) {
        if (splashAd != null) {
            if (splashAd.adInstance != null) {
                splashAd.adInstance.destroy(activity);
            }
            splashAd.listener = null;
            splashAd = null;
        }
    }

    /**
     * Returns true only when more than the interval has passed since lastShowFullAdTime. The
     * interval defaults to 300000 ms, can be overridden by the splash_ad_request_interval config,
     * and is 5000 ms in debug. With the default, an ad shown 200000 ms ago gives false, and one
     * shown exactly 300000 ms ago also gives false because the check uses <=.
     */
    public boolean shouldRequestSplashAd(Context context) {
        String remoteConfig = RemoteConfig2.cachedDomain;
        int interval = 5 * 60000;
        if (context != null) {
            interval = AdHelper.getConfigInt(context, "splash_ad_request_interval", interval);
        }
        if (UserSettings.getInstance(context).enableDebug) {
            interval = 5000;
        }
        if (System.currentTimeMillis() - UserSettings.getInstance(context).lastShowFullAdTime <= interval) {
            return false;
        }
        return true;
    }

    public void showSplashAd(final Context context, final DialogCallback callback) {
        // Stored before any check so that SplashAdListener.onAdClosed can reach this caller later;
        // each call replaces it.
        splashCallback = callback;
        if (context != null && shouldRequestSplashAd(context) && UserSettings.getInstance(context).premiumUserType == 0) {
            try {
                if (splashAd == null || !splashAd.isLoaded()) {
                    // The failure paths cast the callback to
                    // CountdownActivity.TimerHandler.TimerCallback, so any other DialogCallback
                    // implementation fails the cast there.
                    if (callback != null) {
                        ((CountdownActivity.TimerHandler.TimerCallback) callback).onResult(false);
                    }
                    return;
                }

                ContentLoader contentLoader = splashAd;
                // The show outcome arrives later through SplashLoadCallback. The time is recorded
                // right after asking to show, before that outcome is known.
                AdConfigLoader.LoadResultCallback loadResultCallback = new SplashLoadCallback(context, callback);
                contentLoader.show(context, loadResultCallback, UserSettings.getInstance(context).enableDebug, 3000);
                recordTime(context, System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    ((CountdownActivity.TimerHandler.TimerCallback) callback).onResult(false);
                }
            }
        } else if (callback != null) {
            ((CountdownActivity.TimerHandler.TimerCallback) callback).onResult(false);
        }
    }

    public class SplashLoadCallback implements AdConfigLoader.LoadResultCallback {
        public final Context context;
        public final DialogCallback callback;

        public SplashLoadCallback(Context context, DialogCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onLoadResult(boolean result) {
            // On success the inherited startWebView runs before the caller is told true.
            if (result) {
                startWebView(context);
                DebugLog.log(AppLogger.tag(""));
                if (callback != null) {
                    callback.onResult(true);
                }
            } else if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    public class SplashAdListener implements AdCallbacks {
        public final SplashCloseCallback closeCallback;
        public final Activity activity;

        /**
         * closeCallback is expected to be a CountdownActivity.AdDismissCallback, because
         * onAdReleased casts it to that type.
         */
        public SplashAdListener(SplashCloseCallback closeCallback, Activity activity) {
            this.closeCallback = closeCallback;
            this.activity = activity;
        }

        @Override
        public void onAdStart(Context context) {
            AdHelper.scheduleStartupAds();
        }

        @Override
        public void onAdClosed(Context context) {
            // Notifies the caller, then destroys the ad, drops both shared references and destroys
            // the web view. After this, showSplashAd reports false until a new splashAd is set.
            DialogCallback callback = splashCallback;
            if (callback != null) {
                callback.onClosed();
            }
            ContentLoader contentLoader = splashAd;
            if (contentLoader != null) {
                AdInstance provider = contentLoader.adInstance;
                if (provider != null) {
                    provider.destroy(activity);
                }
                contentLoader.listener = null;
                splashAd = null;
            }
            splashCallback = null;
            destroyWebView();
        }

        @Override
        public void onAdReleased(Context context) {
            if (closeCallback != null) {
                CountdownActivity.AdDismissCallback adDismissCallback = (CountdownActivity.AdDismissCallback) closeCallback;
                CountdownActivity countdownActivity = adDismissCallback.countdownActivity;
                // Acts only when the countdown timer is not running and full ads in splash are
                // enabled. It then removes any pending message 1 and sends message 0 at once.
                if (!countdownActivity.timerRunning && RemoteConfig2.isFullAdInSplashEnabled(countdownActivity)) {
                    if (adDismissCallback.countdownActivity.handler.hasMessages(1)) {
                        adDismissCallback.countdownActivity.handler.removeMessages(1);
                    }
                    adDismissCallback.countdownActivity.handler.sendEmptyMessage(0);
                }
            }
        }

        @Override
        public void onAdFailed(Context context, AdError error) {
            // The same teardown as onAdClosed, except that the caller's onClosed is not called and
            // the web view is left alone.
            ContentLoader contentLoader = splashAd;
            if (contentLoader != null) {
                AdInstance provider = contentLoader.adInstance;
                if (provider != null) {
                    provider.destroy(activity);
                }
                contentLoader.listener = null;
                splashAd = null;
            }
            splashCallback = null;
        }
    }
}
