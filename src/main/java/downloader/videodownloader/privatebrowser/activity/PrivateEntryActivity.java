/*
 * Runs the launch splash screen, and when it ends, control passes to PrivateMainActivity, which
 * getNextActivityClass returns to the CountdownActivity base. It makes the window fullscreen and,
 * on API 28 and above, lets it draw into the display cutout. When remote config enables the splash
 * ad, it builds an interstitial request list and schedules handler message 0 after 1000 ms if an
 * ad is already ready. Otherwise it schedules message 1 after the configured splash duration and
 * may start loading a new splash ad. When the splash ad is off, it just calls startTimer. On every
 * launch, a stored theme of 0 is changed to 1 and saved.
 */
package downloader.videodownloader.privatebrowser.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.ui.activity.CountdownActivity;
import app.ads.util.AdHelper;
import lib.promo.ad.model.AdRequestList;

import ads.ContentLoader;
import ads.NameHolder;
import ads.KeyHolder;
import ads.CodeHolder;
import ads.AdIdList;
import app.ui.RemoteConfig2;
import app.ui.SplashAdManager;
import app.ui.UserSettings;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;

public class PrivateEntryActivity extends CountdownActivity {
    public ImageView logoView;


    @Override public int getSlotLimit() {
        return 15;
    }

    @Override public Class getNextActivityClass() {
        return PrivateMainActivity.class;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            //Show splash over notch on Pie and above

            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // The cutout mode only takes effect once the changed attributes are set back on
                // the window. Any failure here is printed and does not stop the splash.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_splash_);
        // The duration is in milliseconds, since it is passed to sendEmptyMessageDelayed.
        int duration = RemoteConfig2.getSplashDuration(this);
        if (RemoteConfig2.isSplashAdEnabled(this)) {
            // The stored fullAd value is passed only when enableDebug is set. Otherwise an empty
            // code is passed.
            String code = UserSettings.getInstance(this).enableDebug ? UserSettings.getInstance(this).fullAd : "";
            ArrayList list = AdHelper
                    .createInterstitialAdList(this, code, new NameHolder("I_Splash"),
                            new AdIdList("YOUR_AD_UNIT_ID_1", "YOUR_AD_UNIT_ID_2", "YOUR_AD_UNIT_ID_3"),
                            new CodeHolder("facebook_id"),
                            new AdIdList("YOUR_AD_UNIT_ID_4", "YOUR_AD_UNIT_ID_5", "YOUR_AD_UNIT_ID_6"),
                            new KeyHolder("mytarget"),
                            new AdIdList("YOUR_AD_UNIT_ID_7", "YOUR_AD_UNIT_ID_8", "YOUR_AD_UNIT_ID_9"));
            // An ad that is already ready gets a fixed 1000 ms delay. Otherwise the screen waits
            // the full configured duration while an ad may load.
            if (SplashAdManager.getInstance().isAdReady()) {
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                handler.sendEmptyMessageDelayed(1, duration);
                if (SplashAdManager.getInstance().shouldRequestSplashAd(this)) {
                    SplashAdManager manager = SplashAdManager.getInstance();
                    AdDismissCallback callback = new AdDismissCallback();
                    // Re-checks the state and requires premiumUserType 0 before replacing the
                    // loader. releaseAd drops any earlier ad first.
                    if (RemoteConfig2.isSplashAdEnabled(this) && manager.shouldRequestSplashAd(this)
                            && !manager.isAdReady() && UserSettings.getInstance(this).premiumUserType == 0) {
                        manager.releaseAd(this);
                        AdRequestList ads = new AdRequestList(manager.new SplashAdListener(callback, this));
                        ads.addAll(list);
                        manager.splashAd = new ContentLoader(this, ads, true);
                    }
                }
            }
            logoView = findViewById(R.id.iv_luncher);
            View loadingView = findViewById(R.id.loading_view);
            String domain = RemoteConfig2.cachedDomain;
            String enableSplashAnim = AdHelper.getAdConfigValue("is_enable_splash_animation", "1");
            // A missing or empty config value counts as "1", so only a value other than "1"
            // selects the fade-in.
            if (TextUtils.isEmpty(enableSplashAnim)) {
                enableSplashAnim = "1";
            }
            Log.e("robin_splash",
                    new StringBuilder("is_enable_splash_animation").append(String.valueOf(enableSplashAnim.equals("1"))).toString());
            if (enableSplashAnim.equals("1")) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                logoView.post(new FadeInRunnable());
            }
        } else {
            startTimer();
        }
        // A stored theme of 0 is replaced with 1 and saved right away, so later launches read 1.
        if (UserSettings.getInstance(this).getTheme() == 0) {
            UserSettings.getInstance(this).setTheme(1);
            UserSettings.getInstance(this).saveToPreferences(this);
        }

    }

    /**
     * Posted to logoView, so it runs on the UI thread once the view is attached. The logo fades
     * from transparent to opaque over the splash duration minus 300 ms: for example, 3000 ms gives
     * a 2700 ms fade.
     */
    public class FadeInRunnable implements Runnable {
        @Override public void run() {
            logoView.setAlpha(0F);
            logoView.animate().alpha(1F).setDuration(RemoteConfig2.getSplashDuration(PrivateEntryActivity.this) - 300).start();
        }
    }
}
