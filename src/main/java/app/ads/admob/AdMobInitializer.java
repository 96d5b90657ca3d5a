/*
 * Wraps the Mobile Ads start-up behind two static flags and reports each outcome through a
 * StatusListener. initialize starts the SDK with the application context, and
 * InitCompletionListener applies app-wide muting when AdHelper asks for it before reporting true.
 * configureRequest adjusts the global request configuration. The four test ids are the class names
 * of the AdMob wrapper classes.
 */
package app.ads.admob;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ads.util.AdHelper;

import ads.StatusListener;

import java.util.List;

public class AdMobInitializer {
    public static boolean initialized = false;
    public static boolean initializing = false;
    public static void initialize(Context context, StatusListener listener) {
        // Trace: the first call sets initialized and starts the SDK, and a second call before
        // completion reports false here. Completion leaves initialized false and initializing
        // true. A later call therefore passes this check, sees initializing, resets initialized
        // and reports true without restarting the SDK.
        if (initialized) {listener.onStatusChanged(false); return;}
        initialized = true;
        if (initializing) {
            initialized = false;
            listener.onStatusChanged(true);
            return;
        }
        try {
            // Execute initialization
            MobileAds.initialize(context.getApplicationContext(), new InitCompletionListener(context, listener));
         } catch (Throwable e) {
            e.printStackTrace();
            // If the SDK call throws, initialized is reset so a later call can try again, and the
            // listener hears false.
            initialized = false;
            listener.onStatusChanged(false);
        }
    }

    public static class InitCompletionListener implements OnInitializationCompleteListener {
        public final Context context;
        public final StatusListener listener;

        public InitCompletionListener(Context context, StatusListener listener) {
            this.context = context; this.listener = listener;
        }

        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
            // Flipping the flags here is what makes later initialize calls report true instead of
            // starting the SDK again.
            initialized = false;
            initializing = true;

            try {
                // Muting has its own try block, so a failure there still lets the listener hear
                // true.
                if (AdHelper.isMuted(context)) {
                    // Mute ad audio for the whole app
                    MobileAds.setAppMuted(true);
                }
            } catch (Throwable e) {e.printStackTrace();}

            if (listener != null) listener.onStatusChanged(true);
        }
    }

    /**
     * The value 1 marks requests for child-directed treatment, and "G" caps the ad content rating;
     * both apply to every later request.
     */
    public static void configureRequest() {
        // Copy the current request configuration, then override two of its settings
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(1).setMaxAdContentRating("G").build());
    }

    /**
     * Each id is the fully qualified name of its wrapper class, so it changes if that class is
     * renamed or moved.
     */
    public static final String interstitialTestId = AdMobInterstitial.class.getName();
    public static final String rewardedTestId = AdMobRewarded.class.getName();
    public static final String nativeTestId = AdMobNative.class.getName();
    public static final String bannerTestId = AdMobBanner.class.getName();
}
