/*
 * Holds the single interstitial ad from the Google Mobile Ads SDK and its listener.
 * isIntervalElapsed compares the time since the last full-screen ad, stored in UserSettings, with
 * a configured gap. canShow requires CoreService.mayShowAd for the scene plus a loaded
 * interstitial. InterstitialAdListener records the open time, logs load, click and impression
 * events, and doubles a static backoff multiplier on each load failure. On close it drops the ad,
 * tears down the WebView and can restore the stream volume saved in AdVolumeState.
 */
package ads;

import android.content.Context;
import android.media.AudioManager;

import com.liulishuo.filedownloader.services.CoreService;

import app.AppLogger;
import app.ads.util.AdHelper;
import app.ui.UserSettings;
import app.ui.WebViewHolder;
import analytics.DownloadFileUtils;

/**
 * 插屏广告
 */
public class InterstitialAdManager extends WebViewHolder {

    public com.google.android.gms.ads.InterstitialAd interstitialAd;
    public static InterstitialAdManager instance;
    public static boolean adShown;
    public static int backoffMultiplier = 1;
    public static long lastLoadTime = 0L;


    /**
     * Created on the first call and reused afterward, with no lock around creation.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public final boolean isIntervalElapsed(Context context) {
        // The gap is read from config with a 5000 ms default, and is 5000 ms outright when context
        // is null. Example: last shown 6000 ms ago against the default gap returns true.
        return System.currentTimeMillis() - UserSettings.getInstance(context).lastShowFullAdTime > (context != null
                ? AdHelper.getConfigInt(context, AppLogger.decode(""), 5000) : 5000);
    }

    public class InterstitialAdListener extends com.google.android.gms.ads.AdListener {

        public final Context context;

        public InterstitialAdListener(Context context) {
            this.context = context;
        }


        @Override
        public void onAdClosed() {
            com.orhanobut.logger.Logger.d(AppLogger.decode(""));
            try {
                if (interstitialAd != null) {
                    interstitialAd = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Releases the WebView started for this ad now that the ad has closed.
            destroyWebView();
            // Restore the stream volume saved before the ad played
            if (AdHelper.getConfigBoolean(context, AppLogger.decode(""), true)) {
                try {
                    AudioManager audioManager = (AudioManager) context.getSystemService(AppLogger.decode(""));
                    // Stream type 3 is AudioManager.STREAM_MUSIC.
                    int streamVolume = audioManager.getStreamVolume(3);
                    int lastVolume = AdVolumeState.lastVolume;
                    // Example: saved volume 7 and current volume 3 sets the stream back to 7 with
                    // no UI flags. A saved value of -1 means nothing was saved, so the volume is
                    // left alone.
                    if (lastVolume != -1 && lastVolume != streamVolume) {
                        audioManager.setStreamVolume(3, lastVolume, 0);
                    }
                    // Resetting to -1 after each close keeps an old saved value from being
                    // reapplied after a later ad.
                    AdVolumeState.lastVolume = -1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            com.orhanobut.logger.Logger.d(AppLogger.decode("") + errorCode);
            DownloadFileUtils.logEvent(context, AppLogger.decode(""), AppLogger.decode(""));
            DownloadFileUtils.logEvent(context, AppLogger.decode(""), "" + errorCode);

            // Static and doubled on every failure: 1 becomes 2, then 4, then 8 after three
            // failures. Nothing in this file resets it.
            backoffMultiplier *= 2;
        }

        @Override
        public void onAdClicked() {
            AdHelper.scheduleStartupAds();
            DownloadFileUtils.logEvent(context, AppLogger.decode(""), AppLogger.decode(""));
        }

        @Override
        public void onAdLoaded() {
            com.orhanobut.logger.Logger.d(AppLogger.decode(""));
            DownloadFileUtils.logEvent(context, AppLogger.decode(""), AppLogger.decode(""));
        }

        @Override
        public void onAdLeftApplication() {
            com.orhanobut.logger.Logger.d(AppLogger.decode(""));
        }

        @Override
        public void onAdImpression() {
            DownloadFileUtils.logEvent(context, AppLogger.decode(""), AppLogger.decode(""));
        }

        @Override
        public void onAdOpened() {
            com.orhanobut.logger.Logger.d(AppLogger.decode(""));
            // Opening the ad stamps lastShowFullAdTime and saves it, which is the point
            // isIntervalElapsed measures from.
            UserSettings.getInstance(context).lastShowFullAdTime = System.currentTimeMillis();
            UserSettings.getInstance(context).saveToPreferences(context);
        }
    }

    public boolean canShow(Context context, String scene) {
        // True only when mayShowAd allows the scene, an interstitial exists, and it reports
        // isLoaded.
        if (CoreService.mayShowAd(context, scene)) {
            if (interstitialAd != null) {
                return interstitialAd.isLoaded();
            }
            return false;
        }
        return false;
    }
}
