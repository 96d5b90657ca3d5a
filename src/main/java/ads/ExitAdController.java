/*
 * Keeps one shared exit interstitial. loadAd builds a ContentLoader from a request list when three
 * things hold: enough time has passed since the last full-screen ad, premiumUserType is 0, and no
 * loader is held. showAd plays that loader if it has loaded, and ExitAdCallback then starts the
 * inherited web view and answers the caller true. Every other path in showAd answers false.
 * ExitAdListener, attached to the request, tears the loader down on failure or close so that a
 * later loadAd can build a fresh one.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import app.ads.util.AdHelper;
import app.ui.DialogCallback;
import app.ui.RemoteConfig2;
import app.ui.UserSettings;
import app.ui.WebViewHolder;

import java.util.ArrayList;

public class ExitAdController extends WebViewHolder {
    public static ExitAdController instance;
    public ContentLoader interstitialAd;
    public long lastRequestTime = 0;

    /**
     * Compares the time since lastShowFullAdTime with an interval. The config lookup is given
     * 120000 ms as its fallback, and 120000 ms is used directly when context is null. Debug mode
     * forces 5000 ms. Example: last ad at t and now t+130000 gives 130000 > 120000, so the result
     * is true.
     */
    public final boolean isRequestIntervalElapsed(Context context) {
        String adConfigKey = RemoteConfig2.adConfigKey;
        int x = context != null ? AdHelper.getConfigInt(context, "exit_review_ad_request_interval", 120000) : 120000;
        if (UserSettings.getInstance(context).enableDebug) x = 5000;
        return System.currentTimeMillis() - UserSettings.getInstance(context).lastShowFullAdTime > x;
    }

    /**
     * A loader is built only when none is held, so calls made while one is pending or loaded do
     * nothing. The listener placed in the request is what later clears interstitialAd.
     */
    public void loadAd(Activity activity, ArrayList<mediation.AdSource> supportedAdTypes) {
        if (isRequestIntervalElapsed(activity)
                && interstitialAd == null
                && !(interstitialAd != null && interstitialAd.isLoaded())
                && UserSettings.getInstance(activity).premiumUserType == 0) {
            lib.promo.ad.model.AdRequestList request = new lib.promo.ad.model.AdRequestList(new ExitAdListener(activity));
            request.addAll(supportedAdTypes);
            interstitialAd = new ContentLoader(activity, request, true);
        }
    }

    public void showAd(Context context, DialogCallback callback) {
        // Debounces taps: a call within 500 ms of the previous one answers false without touching
        // the ad. The timestamp is updated before the other checks, so even a call rejected by the
        // interval or premium check restarts the 500 ms window.
        if (System.currentTimeMillis() - lastRequestTime < 500) {
            if (callback != null) callback.onResult(false);
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        if (!isRequestIntervalElapsed(context) || UserSettings.getInstance(context).premiumUserType != 0) {
            if (callback != null) callback.onResult(false);
            return;
        }

        try {
            // When show is started, the caller's answer comes later from ExitAdCallback rather
            // than here, and recordTime receives the moment show was called.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show(context, new ExitAdCallback(context, callback), UserSettings.getInstance(context).enableDebug, 3000);
                recordTime(context, System.currentTimeMillis());
            }
            else if (callback != null) callback.onResult(false);
        } catch (Exception e) {
            // An exception while showing is logged and turned into a false answer, so the caller
            // still gets a result.
            e.printStackTrace();
            if (callback != null) callback.onResult(false);
        }
    }

    /**
     * Passes the loader's show result on to the caller's DialogCallback, starting the web view
     * before it answers true.
     */
    public class ExitAdCallback implements AdConfigLoader.LoadResultCallback {
        public final Context context;
        public final DialogCallback callback;

        public ExitAdCallback(Context context, DialogCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onLoadResult(boolean isLoaded) {
            if (isLoaded) {
                startWebView(context);
                if(callback != null) callback.onResult(true);
            }
            else {if (callback != null) callback.onResult(false);}
        }
    }

    public class ExitAdListener implements AdCallbacks {
        public final Activity activity;
        public ExitAdListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdStart(Context context) {
            // Each start of this exit ad reschedules the startup ads, with no further condition.
            AdHelper.scheduleStartupAds();
        }

        @Override
        public void onAdReleased(Context context) {}

        @Override
        public void onAdFailed(Context context, app.adlib.base.model.AdError errorCode) {
            // Release the loaded ad and drop the loader
            ContentLoader loader = interstitialAd;
            if (loader != null) {
                AdInstance ad = loader.adInstance;
                if (ad != null) ad.destroy(activity);
                // Detaching this listener and nulling interstitialAd lets the next loadAd pass its
                // null check and build a new loader.
                loader.listener = null;
                interstitialAd = null;
            }
        }

        @Override
        public void onAdClosed(Context context) {
            ContentLoader loader = interstitialAd;
            if (loader != null) {
                AdInstance ad = loader.adInstance;
                if (ad != null) ad.destroy(activity);
                loader.listener = null;
                interstitialAd = null;
            }
            // Unlike the failure path, closing also destroys the web view that ExitAdCallback
            // started.
            destroyWebView();
        }
    }

    /**
     * Creates the shared controller lazily under the class lock, so concurrent first calls receive
     * the same instance.
     */
    public static ExitAdController getInstance() {
        synchronized (ExitAdController.class) {
            if (instance == null) instance = new ExitAdController();
            return instance;
        }
    }
}
