/*
 * Loads an interstitial through the SDK's InterstitialAd and reports its events to a mediation
 * AdEventListener. load() checks its arguments, stores consent and builds the ad from a numeric
 * placement id with an InterstitialListener attached. That listener's onLoad sets adLoaded, which
 * isEnabled() and requestAd() check. requestAd() displays the ad and tells its callback whether it
 * did, while show() tears the ad down. show(), requestAd() and isEnabled() hold the instance lock,
 * but load() and the listener callbacks do not.
 */
package ad.mediation.vk;

import android.app.Activity;
import android.content.Context;

import ads.AdConfigLoader;
import ads.BaseAdWrapper;
import app.ui.CrashReporter;
import com.my.target.ads.InterstitialAd;

import mediation.AdParams;
import app.adlib.base.model.AdError;
import mediation.AdSource;
import app.ads.util.AdHelper;
import util.StringUtils;

public class VkInterstitialAdapter extends AdConfigLoader {
    public InterstitialAd interstitialAd;
    public AdParams adConfig2;
    public String placementId;
    /**
     * Set false at the start of each load and true only from the listener's onLoad. Together with
     * a non-null interstitialAd it decides isEnabled() and whether requestAd() displays anything.
     */
    public boolean adLoaded = false;

    @Override
    public synchronized void show(Activity activity) {
        // Detaches the listener before calling destroy(), so the old listener gets no
        // further calls, then drops the instance. Exceptions are logged and never rethrown.
        try {
            if (interstitialAd != null) {
                interstitialAd.setListener(null);
                interstitialAd.destroy();
                interstitialAd = null;

            }
            CrashReporter.getInstance().log(activity, "VKInterstitial:destroy");
        } catch (Throwable e) {
            CrashReporter.getInstance().logException(activity, e);
        }
    }

    @Override
    public void load(final Activity activity, AdSource request, BaseAdWrapper.AdEventListener listener) {
        CrashReporter.getInstance().log(activity, "VKInterstitial:load");

        // Without a listener no failure can be reported, so the call throws. Other missing
        // parameters are reported through the listener and loading stops.
        if (activity == null || request.config == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("VKInterstitial:Please check MediationListener is right.");

            }
            StringUtils.reportFailure("VKInterstitial:Please check params is right.", listener, activity);
            return;
        }

        // When AdHelper.isMuted returns true, the load fails at once through the listener, before
        // consent is read or any ad object is made.
        if (AdHelper.isMuted(activity)) {
            StringUtils.reportFailure("VKInterstitial:not support mute!", listener, activity);
            return;
        }
        ConsentInitializer.initConsent(activity);
        adConfig2 = request.config;
        // Cleared before the new ad is built, so if construction or load throws, isEnabled() stays
        // false even though interstitialAd may still hold the previous instance.
        adLoaded = false;
        try {
            placementId = adConfig2.id;
            // A null or non-numeric placement id makes parseInt throw NumberFormatException. The
            // catch below turns that into an onLoaded call with an AdError.
            interstitialAd = new InterstitialAd(Integer.parseInt(placementId), activity.getApplicationContext());
            // The listener is attached before load() so that the SDK's onLoad or onNoAd reaches
            // the mediation listener.
            interstitialAd.setListener(new InterstitialListener(listener, activity));
            interstitialAd.load();
        } catch (Throwable e) {
            listener.onLoaded(activity, new AdError("VKInterstitial:load exception, please check log"));
            CrashReporter.getInstance().logException(activity, e);
        }
    }

    @Override
    public String getAdType() {
        return StringUtils.newBuilder("VKInterstitial@").append(lastFiveChars(placementId)).toString();
    }


    @Override
    public synchronized void requestAd(Context context, LoadResultCallback callback) {
        // The callback gets true only when show() was called on a loaded ad without throwing. If show()
        // throws, it stays false. A null callback is skipped.
        boolean handleInPreCache = false;
        try {
            // Both checks matter: an instance exists as soon as load() builds it, but adLoaded
            // turns true only after the SDK reports onLoad.
            if (interstitialAd != null && adLoaded) {
                interstitialAd.show();
                handleInPreCache = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onLoadResult(handleInPreCache);
        }
    }

    @Override
    public synchronized boolean isEnabled() {
        return interstitialAd != null && adLoaded;
    }


    /**
     * Forwards SDK callbacks to the mediation listener together with the load-time activity, and
     * logs each one. Its onLoad is the only place that sets the adapter's adLoaded flag.
     */
    public class InterstitialListener implements InterstitialAd.InterstitialAdListener {
        public final BaseAdWrapper.AdEventListener mediationListener;
        public final Activity activity;

        public InterstitialListener(BaseAdWrapper.AdEventListener mediationListener, Activity activity) {
            this.mediationListener = mediationListener;
            this.activity = activity;
        }

        @Override
        public void onClick(InterstitialAd interstitialAd) {
            if (mediationListener != null) {
                mediationListener.onClicked(activity);
            }
            CrashReporter.getInstance().log(activity, "VKInterstitial:onClick");

        }

        @Override
        public void onDismiss(InterstitialAd interstitialAd) {
            if (mediationListener != null) {
                mediationListener.onClosed(activity);
            }
            CrashReporter.getInstance().log(activity, "VKInterstitial:onDismiss");

        }

        @Override
        public void onDisplay(InterstitialAd interstitialAd) {
            CrashReporter.getInstance().log(activity, "VKInterstitial:onDisplay");

            if (mediationListener != null) {
                mediationListener.onShown(activity);
            }
        }

        @Override
        public void onLoad(InterstitialAd interstitialAd) {
            if (mediationListener != null) {
                // adLoaded is set before onViewReady, so a mediation listener that checks
                // isEnabled() inside that callback sees true. No view is passed for an
                // interstitial. With no mediation listener the flag stays false.
                adLoaded = true;
                mediationListener.onViewReady(activity, null);
            }
            CrashReporter.getInstance().log(activity, "VKInterstitial:onLoad");

        }

        @Override
        public void onNoAd(String reason, InterstitialAd interstitialAd) {
            if (mediationListener != null) {
                // A missing ad is reported through onLoaded with an AdError that carries the SDK's
                // reason string.
                mediationListener.onLoaded(activity, new AdError(StringUtils.concat("VKInterstitial:onAdFailedToLoad errorCode:", reason)));
            }
            CrashReporter.getInstance().log(activity, "VKInterstitial:onNoAd");
        }

        @Override
        public void onVideoCompleted(InterstitialAd interstitialAd) {
            CrashReporter.getInstance().log(activity, "VKInterstitial:onVideoCompleted");

        }
    }


}
