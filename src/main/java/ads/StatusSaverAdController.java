/*
 * Shows the status-saver interstitial behind the same gates as the exit ad: a 500 ms debounce, a
 * minimum interval since the last full-screen ad, and premiumUserType 0. Unlike the exit
 * controller, it keeps the caller's DialogCallback in a field so that StatusSaverAdListener can
 * call onDismiss when the ad closes. It has no loading method; requestAd only releases a held
 * loader. StatusSaverAdCallback answers the show result, and the listener releases the loader on
 * failure or close.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import app.AppLogger;
import app.ads.util.AdHelper;
import app.ui.DialogCallback;
import app.ui.RemoteConfig2;
import app.ui.UserSettings;
import app.ui.WebViewHolder;

public class StatusSaverAdController extends WebViewHolder {
    public static StatusSaverAdController instance;
    public DialogCallback callback;
    public ContentLoader interstitialAd;
    public long lastRequestTime = 0;

    /**
     * Requires the time since lastShowFullAdTime to exceed the interval, with 120000 ms as the
     * fallback and 5000 ms in debug mode.
     */
    public boolean isRequestIntervalElapsed(Context context) {
        String adConfigKey = RemoteConfig2.adConfigKey;
        int x = context != null ? AdHelper.getConfigInt(context, AppLogger.decode(""), 120000) : 120000;
        if (UserSettings.getInstance(context).enableDebug) x = 5000;
        return System.currentTimeMillis() - UserSettings.getInstance(context).lastShowFullAdTime > x;
    }

    public void showAd(Context context, DialogCallback callback) {
        // The callback is stored even when the debounce rejects the call, replacing any earlier
        // one that onAdClosed would otherwise have dismissed.
        this.callback = callback;
        if (System.currentTimeMillis() - lastRequestTime < 500) {
            if (callback != null) callback.onResult(false);
            return;
        }
        this.callback = callback;
        lastRequestTime = System.currentTimeMillis();

        // A null context is rejected here, before UserSettings is consulted.
        if (context == null || !isRequestIntervalElapsed(context) || UserSettings.getInstance(context).premiumUserType != 0) {
            if (callback != null) callback.onResult(false);
            return;
        }
        try {
            // After show is started, the answer comes later from StatusSaverAdCallback; every
            // other branch answers false at once.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show(context, new StatusSaverAdCallback(context, callback), UserSettings.getInstance(context).enableDebug, 3000);
                recordTime(context, System.currentTimeMillis());
            } else {
                if (callback != null) callback.onResult(false);
            }
        } catch (Exception e) {
            // Exceptions while showing are logged and answered with false.
            e.printStackTrace();
            if (callback != null) callback.onResult(false);
        }
    }

    public class StatusSaverAdCallback implements AdConfigLoader.LoadResultCallback {
        public final Context context;
        public final DialogCallback callback;

        public StatusSaverAdCallback(Context context, DialogCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onLoadResult(boolean isLoaded) {
            if (isLoaded) {
                startWebView(context);
                if (callback != null) callback.onResult(true);
            }
            else {if (callback != null) callback.onResult(false);}
        }
    }

    public class StatusSaverAdListener implements AdCallbacks {
        public final Activity activity;
        public StatusSaverAdListener(Activity activity) {
            this.activity = activity;
        }

        @Override                       public void onAdStart(Context context) { AdHelper.scheduleStartupAds(); }

        @Override                       public void onAdReleased(Context context) {}

        @Override public void onAdFailed(Context context, app.adlib.base.model.AdError errorCode) {
            // Release the loaded ad and drop the loader
            ContentLoader loader = interstitialAd;
            if (loader != null) {
                AdInstance ad = loader.adInstance;
                if (ad != null) ad.destroy(activity);
                loader.listener = null;
                interstitialAd = null;
            }
        }

        @Override
        public void onAdClosed(Context context) {
            // The stored callback is dismissed and then cleared, so a repeated close event does
            // not dismiss it a second time.
            if(callback != null) {callback.onDismiss(); callback = null;}
            ContentLoader loader = interstitialAd;
            if (loader != null) {
                AdInstance ad = loader.adInstance;
                if (ad != null) ad.destroy(activity);
                loader.listener = null;
                interstitialAd = null;
            }
            destroyWebView();
        }
    }

    /** Releases the previous interstitial before a new one is requested. */
    public void requestAd(Activity activity) {
        // Destroys the held ad instance, detaches the listener and clears the field; if no loader
        // is held, nothing happens.
        if (interstitialAd != null) {
            if (interstitialAd.adInstance != null) interstitialAd.adInstance.destroy(activity);
            interstitialAd.listener = null;
            interstitialAd = null;
        }
    }

    /**
     * Lazy singleton creation, guarded by the class lock.
     */
    public static StatusSaverAdController getInstance() {
        synchronized (StatusSaverAdController.class) {
            if (instance == null) instance = new StatusSaverAdController();
            return instance;
        }
    }
}
