/*
 * Holds the shared pin-code interstitial in an InterstitialHolder and provides the two callbacks
 * used around it. PinCodeAdCallback reacts to the show result. On success it starts the inherited
 * web view, stamps and saves lastShowFullAdTime, and tells the PinCodeFinishHandler true; on
 * failure it tells it false. PinCodeAdListener releases the loaded ad and clears
 * interstitialHolder.interstitial on failure or close, and close also destroys the web view.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import app.ads.util.AdHelper;
import app.ui.AppState;
import app.video.core.ads.InterstitialHolder;
import app.ui.UserSettings;
import app.ui.WebViewHolder;

public class PinCodeAdController extends WebViewHolder {
    public static PinCodeAdController instance;
    public InterstitialHolder interstitialHolder = new InterstitialHolder();

    public class PinCodeAdCallback implements AdConfigLoader.LoadResultCallback {
        public final Context context;
        public final PinCodeFinishHandler finishHandler;
        public PinCodeAdCallback(Context context, PinCodeFinishHandler finishHandler) {
            this.context = context;
            this.finishHandler = finishHandler;
        }
        @Override public void onLoadResult(boolean isLoaded) {
            if (isLoaded) {
                startWebView(context);
                // The exit and status-saver controllers read this same UserSettings field for
                // their interval checks, so a pin-code ad also delays their next ad.
                UserSettings.getInstance(context).lastShowFullAdTime = System.currentTimeMillis();
                UserSettings.getInstance(context).saveToPreferences(context);
                if (finishHandler != null) finishHandler.onFinish(true);
            }
            else if (finishHandler != null) finishHandler.onFinish(false);
        }
    }

    public class PinCodeAdListener implements AdCallbacks {
        public final Activity activity;
        public PinCodeAdListener(Activity activity) {
            this.activity = activity;
        }
        /**
         * Startup ads are rescheduled only when AppState.current is set, unlike the other two
         * controllers, which reschedule unconditionally.
         */
        @Override                       public void onAdStart(Context context) { if (AppState.current != null) AdHelper.scheduleStartupAds();}
        @Override                       public void onAdReleased(Context context) {}
        @Override public void onAdFailed(Context context, app.adlib.base.model.AdError errorCode) {
            // Release the loaded ad and drop the loader
            ContentLoader loader = interstitialHolder.interstitial;
            if (loader != null) {
                AdInstance ad = loader.adInstance;
                if (ad != null) ad.destroy(activity);
                // Detaching the listener and clearing the holder's field leaves the holder empty,
                // ready for a new interstitial.
                loader.listener = null;
                interstitialHolder.interstitial = null;
            }
        }
        @Override public void onAdClosed(Context context) {
            ContentLoader loader = interstitialHolder.interstitial;
            if (loader != null) {
                AdInstance ad = loader.adInstance;
                if (ad != null) ad.destroy(activity);
                loader.listener = null;
                interstitialHolder.interstitial = null;
            }
            destroyWebView();
        }
    }

    /**
     * Receives true after a successful show and false otherwise.
     */
    public interface PinCodeFinishHandler {
        void onFinish(boolean showAd);
    }

    /**
     * Lazy singleton creation, guarded by the class lock.
     */
    public static PinCodeAdController getInstance() {
        synchronized (PinCodeAdController.class) {
            if (instance == null) instance = new PinCodeAdController();
            return instance;
        }
    }
}
