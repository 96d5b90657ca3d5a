/*
 * Holds one shared native ad view, which NativeAdListener stores before posting a
 * PriorityHolder(6) event on EventBus. For users whose premiumUserType is 0, showAd moves that
 * view from any previous parent into the caller's container. It then colors the view's title white
 * and sizes its action button from a statically cached config value. The inherited WebView
 * handling starts when the ad begins.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.AppLogger;
import app.ads.util.AdHelper;
import app.model.PriorityHolder;
import app.ui.CallbackHolder;
import app.ui.RemoteConfig2;
import app.ui.UserSettings;
import app.ui.WebViewHolder;

import downloader.videodownloader.privatebrowser.R;

/**
 * 原生广告
 */
public class NativeAdManager extends WebViewHolder {

    public boolean adShown;
    public long lastShownTime;
    public AdLoader adLoader;
    public View nativeAdView;

    public static NativeAdManager instance;

    public class NativeAdListener implements AdViewListener {

        @Override
        public void onAdStart(Context context) {
            // scheduleStartupAds runs only while CallbackHolder.callback is set, while
            // startWebView runs every time.
            if (CallbackHolder.callback != null) {
                AdHelper.scheduleStartupAds();
            }
            startWebView(context);
        }

        @Override
        public void onAdViewReady(Context context, View adView) {
            if (adView != null) {
                nativeAdView = adView;
                org.greenrobot.eventbus.EventBus.getDefault().post(new PriorityHolder(6));
            }
        }

        @Override
        public void onAdFailed(Context context, app.adlib.base.model.AdError error) {

        }
    }


    public boolean showAd(Activity activity, ViewGroup container) {
        // Any premiumUserType other than 0 returns false with nothing shown.
        if (UserSettings.getInstance(activity).premiumUserType == 0) {
            try {
                // Detaching first lets the same view move into a new container, since a view
                // already attached to a parent cannot be added again.
                if (nativeAdView != null) {
                    ViewGroup viewGroup = (ViewGroup) nativeAdView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                    }
                }
                long cur = System.currentTimeMillis();
                boolean time = cur - lastShownTime > 30000 * 1;
                if (nativeAdView != null) {
                    // adShown never returns to false here, so lastShownTime is set only on the
                    // first show.
                    if (!adShown) {
                        lastShownTime = System.currentTimeMillis();
                    }
                    adShown = true;
                    container.removeAllViews();
                    if (nativeAdView != null) {
                        ViewGroup parent = (ViewGroup) nativeAdView.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                    }
                    container.addView(nativeAdView);
                    // Styling sits in its own try, so a missing title or button view only skips
                    // the styling; the view stays added and true is still returned.
                    try {
                        TextView textView = nativeAdView.findViewById(R.id.ad_title_textview);
                        textView.setTextColor(activity.getResources().getColor(R.color.white));
                        Button button = nativeAdView.findViewById(R.id.ad_action_button);
                        //0为无效值
                        if (RemoteConfig2.cachedPreloadInterval == 0) {
                            // Read from config once with a default of 12; the static cache lets
                            // later shows skip this lookup.
                            RemoteConfig2.cachedPreloadInterval = AdHelper.getConfigInt(activity, AppLogger.decode(""), 12);
                        }
                        // A config value of 0 still falls back to 12, so the button text size is
                        // never 0 sp.
                        if (RemoteConfig2.cachedPreloadInterval == 0) {
                            RemoteConfig2.cachedPreloadInterval= 12;
                        }
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, RemoteConfig2.cachedPreloadInterval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    public static NativeAdManager getInstance() {
        // Lazy creation under the class lock; the inner block takes the same monitor again, which
        // Java allows because the lock is reentrant.
        synchronized (NativeAdManager.class) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
                return instance;
            }
        }
    }

}
