/*
 * Loads a native ad through the SDK's NativeAd and turns it into a banner view for the mediation
 * layer. load() reads optional layout overrides from the request extras, stores consent, and
 * creates the ad with a NativeBannerListener. When the SDK calls that listener's onLoad, it
 * inflates and fills the banner layout, registers it, wraps it in the root layout and passes the
 * result to onViewReady, or else reports a failure. show() releases the ad by detaching its
 * listener and dropping the reference. Show and click events are forwarded, and video events are
 * only logged.
 */
package ad.mediation.vk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.BaseAdWrapper;
import ads.RefreshableAd;
import app.ui.CrashReporter;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.my.target.nativeads.views.IconAdView;

import mediation.AdParams;
import app.adlib.base.model.AdError;
import mediation.AdSource;
import app.ads.util.AdHelper;
import util.StringUtils;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;

/**
 * Native banner adapter. The view is built only in onLoad(), under the adapter's lock, and handed to
 * the listener from there.
 */
public class VkNativeBannerAdapter extends RefreshableAd {
    /**
     * These defaults apply until a request's extras supply layout_id or root_layout_id. onLoad
     * inflates whatever values are current when the ad arrives.
     */
    public int layoutId = R.layout.ad_native_banner;
    public int rootLayoutId = R.layout.ad_native_banner_root;
    public NativeAd nativeAd;

    public String placementId;
    public AdParams adConfig;

    @Override
    public synchronized void show(Activity activity) {
        try {
            if (nativeAd != null) {
                nativeAd.setListener(null);
                // Clearing the reference means a later onLoad for this ad builds no view and
                // reports a failure instead.
                nativeAd = null;

            }
        } catch (Throwable e) {
            CrashReporter.getInstance().logException(activity, e);
        }
    }

    @Override
    public void load(final Activity activity, AdSource request, BaseAdWrapper.AdEventListener listener) {
        CrashReporter.getInstance().log(activity, "VKNativeBanner:load");
        // A null listener throws because nothing could receive the failure. Other missing
        // parameters are reported through the listener.
        if (activity == null || request.config == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("VKNativeBanner:Please check MediationListener is right.");
            }
            StringUtils.reportFailure("VKNativeBanner:Please check params is right.", listener, activity);
            return;
        }

        ConsentInitializer.initConsent(activity);
        try {
            adConfig = request.config;
            // Keys missing from extras fall back to the defaults. When extras is null, the layout
            // values from the previous load are kept.
            if (adConfig.extras != null) {
                layoutId = adConfig.extras.getInt("layout_id", R.layout.ad_native_banner);
                rootLayoutId = adConfig.extras.getInt("root_layout_id", R.layout.ad_native_banner_root);
            }
            placementId = adConfig.id;
            // Exceptions here, including a non-numeric id, are logged and reported to the listener
            // as a failure.
            nativeAd = new NativeAd(Integer.parseInt(placementId), activity.getApplicationContext());
            nativeAd.setCachePolicy(1);
            nativeAd.setListener(new NativeBannerListener(activity, listener));
            nativeAd.load();
        } catch (Throwable e) {
            CrashReporter.getInstance().logException(activity, e);
            StringUtils.reportFailure("VKNativeBanner:load failed", listener, activity);
        }
    }


    @Override
    public String getAdType() {
        return StringUtils.newBuilder("VKNativeBanner@").append(lastFiveChars(placementId)).toString();
    }

    @Override
    public void refresh() {
    }

    /**
     * Receives SDK events for one load and passes them on together with the activity given to
     * load(), which onLoad also uses for inflation and resources.
     */
    public class NativeBannerListener implements NativeAd.NativeAdListener {
        public final Activity activity;
        public final BaseAdWrapper.AdEventListener listener;

        public NativeBannerListener(Activity activity, BaseAdWrapper.AdEventListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onShow(NativeAd nativeBanner) {
            CrashReporter.getInstance().log(activity, "VKNativeBanner:onShow");
            if (listener != null)
                listener.onShown(activity);
        }

        @Override
        public void onVideoPlay(NativeAd nativeBanner) {
            CrashReporter.getInstance().log(activity, "VKNativeBanner:onVideoPlay");
        }

        @Override
        public void onClick(NativeAd nativeBanner) {
            CrashReporter.getInstance().log(activity, "VKNativeBanner:onClick");
            if (listener != null) {
                listener.onClicked(activity);
            }
        }

        @Override
        public void onNoAd(String s, NativeAd nativeBanner) {
            CrashReporter.getInstance().log(activity, "VKNativeBanner:onError " + s);
            if (listener != null) {
                // A missing ad reaches the mediation layer through onLoaded, with an AdError that
                // includes the SDK's reason string s.
                listener.onLoaded(activity, new AdError(StringUtils.concat("VKNativeBanner:onError ", s)));
            }
        }

        @Override
        public void onVideoComplete(NativeAd nativeBanner) {
            CrashReporter.getInstance().log(activity, "VKNativeBanner:onVideoComplete");

        }

        @Override
        public void onVideoPause(NativeAd nativeBanner) {
            CrashReporter.getInstance().log(activity, "VKNativeBanner:onVideoPause");

        }

        // Loaded: builds the banner view unless its texts are filtered out
        @Override
        public void onLoad(NativePromoBanner nativeBanner, NativeAd ad) {
            // Stays null when nativeAd was cleared, the texts are filtered, or an exception is
            // thrown early. In each of these cases the failure report below is used.
            View adView = null;
            // The adapter's lock is shared with show(), so nativeAd cannot be cleared between the
            // null check and registerView.
            synchronized (VkNativeBannerAdapter.this) {
                if (nativeAd != null) {
                    try {
                        // Banner data is read from the stored nativeAd, not from the callback's
                        // nativeBanner argument.
                        NativePromoBanner bannerData = nativeAd.getBanner();
                        // Title and description are checked as one joined string. A match leaves
                        // adView null and the load is reported as failed.
                        if (!AdHelper.containsFilteredKeyword(activity, bannerData.getTitle() + bannerData.getDescription())) {
                            LayoutInflater layoutInflater = LayoutInflater.from(activity);
                            View bannerView = layoutInflater.inflate(layoutId, null);

                            TextView adTitleTextView = bannerView.findViewById(R.id.ad_title_textview);
                            TextView adDescribeTextView = bannerView.findViewById(R.id.ad_describe_textview);
                            Button adActionButton = bannerView.findViewById(R.id.ad_action_button);
                            ImageView adIconImageView = bannerView.findViewById(R.id.ad_icon_imageview);
                            // The static icon ImageView is hidden and its container is shown
                            // instead, to hold the IconAdView created below.
                            adIconImageView.setVisibility(View.GONE);

                            LinearLayout iconLayout = bannerView.findViewById(R.id.ad_icon_container);
                            iconLayout.setVisibility(View.VISIBLE);

                            adTitleTextView.setText(bannerData.getTitle());
                            adDescribeTextView.setText(bannerData.getDescription());
                            adActionButton.setText(bannerData.getCtaText());

                            IconAdView iconMediaView = new IconAdView(activity);
                            // The icon is square: one dimension resource gives both its width and
                            // its height in pixels.
                            int size = activity.getResources().getDimensionPixelSize(R.dimen.ad_native_banner_icon_size);
                            iconLayout.addView(iconMediaView, new LinearLayout.LayoutParams(size, size));

                            ArrayList<View> clickableViews = new ArrayList<>();
                            clickableViews.add(adTitleTextView);
                            clickableViews.add(adDescribeTextView);
                            clickableViews.add(adActionButton);
                            clickableViews.add(iconMediaView);
                            // Registers bannerView with the ad, with the title, description,
                            // button and icon as its clickable views.
                            nativeAd.registerView(bannerView, clickableViews);

                            layoutInflater = LayoutInflater.from(activity);
                            // The filled banner is wrapped in the root layout, and that root, not
                            // bannerView, is what onViewReady receives.
                            adView = layoutInflater.inflate(rootLayoutId, null);
                            LinearLayout linearLayout = adView.findViewById(R.id.ad_native_banner_root_linearLayout);
                            linearLayout.addView(bannerView);
                        }
                    } catch (Throwable e) {
                        // Exceptions are logged and not rethrown. The outcome then depends only on
                        // whether adView was assigned before the throw.
                        CrashReporter.getInstance().logException(activity, e);
                    }
                }
            }
            // Without a mediation listener the built view is dropped and nothing is reported.
            if (listener == null) {
                return;
            }
            if (adView != null) {
                // The listener runs outside the synchronized block, so the adapter's lock is not
                // held during onViewReady.
                listener.onViewReady(activity, adView);
                CrashReporter.getInstance().log(activity, "VKNativeBanner:onLoad");
            } else {
                StringUtils.reportFailure("VKNativeBanner:getAdView failed", listener, activity);
            }
        }
    }


}
