package app.ads.admob;

import android.content.Context;
import android.os.RemoteException;

import c.h.b.d.a.p_2;
import c.h.b.d.a.x.b.w0;
import c.h.b.d.e.a.gn2;
import c.h.b.d.e.a.no2;
import c.h.b.d.e.a.r;

import app.ads.util.AdHelper;

import ads.StatusListener;

import java.util.List;

public class AdMobInitializer {
    public static boolean initialized = false;
    public static boolean initializing = false;
    public static void initialize(Context context, StatusListener listener) {
        if (initialized) {listener.onStatusChanged(false); return;}
        initialized = true;
        if (initializing) {
            initialized = false;
            listener.onStatusChanged(true);
            return;
        }
        try {
            // Execute initialization
            c.a.a.b.d_2.K(context.getApplicationContext(), new InitCompletionListener(context, listener));
         } catch (Throwable e) {
            e.printStackTrace();
            initialized = false;
            listener.onStatusChanged(false);
        }
    }

    public static class InitCompletionListener implements c.h.b.d.a.w.c_2 {
        public final Context context;
        public final StatusListener listener;

        public InitCompletionListener(Context context, StatusListener listener) {
            this.context = context; this.listener = listener;
        }

        @Override
        public void a(c.h.b.d.a.w.b_2 initializationStatus) {
            initialized = false;
            initializing = true;

            try {
                if (AdHelper.isMuted(context)) {
                    // Mute ad audio for the whole app
                    no2 manager = no2.e();
                    synchronized (manager.b) {
                        w0.q(manager.c_4 != null,
                                "MobileAds.initialize() must be called prior to setting app muted state.");
                        try {
                            manager.c_4.A2(true);
                        } catch (RemoteException e) {
                            w0.w2("Unable to set app mute state.", e);
                        }
                    }
                }
            } catch (Throwable e) {e.printStackTrace();}

            if (listener != null) listener.onStatusChanged(true);
        }
    }

    public static void configureRequest() {
        // Copy the current request configuration, then override two of its settings
        p_2 defaultConfig = no2.e().g;
        p_2.a_2 builder = new p_2.a_2();
        builder.b(defaultConfig.a);
        int underAgeTag = defaultConfig.b;
        if (underAgeTag != -1 && underAgeTag != 0 && underAgeTag != 1) {
            w0.Q2(new StringBuilder(63).append("Invalid value passed to setTagForUnderAgeOfConsent: ").append(underAgeTag)
                    .toString());
        } else {
            builder.b = underAgeTag;
        }
        builder.a(defaultConfig.c_4);
        List<String> testDeviceIds = defaultConfig.d;
        builder.d.clear();
        if (testDeviceIds != null) {
            builder.d.addAll(testDeviceIds);
        }
        builder.b(1);
        builder.a("G");

        p_2 rc = new p_2(builder.a, builder.b, builder.c_4, builder.d, null);
        no2 manager = no2.e();
        w0.e(true, "Null passed to setRequestConfiguration.");
        synchronized (manager.b) {
            p_2 previous = manager.g;
            manager.g = rc;
            gn2 service = manager.c_4;
            if (service != null && (previous.a != rc.a || previous.b != rc.b)) {
                try {
                    service.E3(new r(rc));
                } catch (RemoteException e) {
                    w0.w2("Unable to set request configuration parcel.", e);
                }
            }
        }
    }

    public static final String interstitialTestId = AdMobInterstitial.class.getName();
    public static final String rewardedTestId = AdMobRewarded.class.getName();
    public static final String nativeTestId = AdMobNative.class.getName();
    public static final String bannerTestId = AdMobBanner.class.getName();
}
