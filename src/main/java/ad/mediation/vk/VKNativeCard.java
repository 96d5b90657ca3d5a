/*
 * Connects a myTarget native ad to the mediation layer. load() creates a NativeAd for the numeric
 * placement id and attaches a NativeCardListener that turns the ad's callbacks into
 * AdEventListener calls. When the ad loads, getAdView inflates a card, fills in the banner text,
 * adds icon and media views and registers them with the ad. A load failure and a no-fill both
 * reach the caller through onLoaded with an AdError, and a finished card goes to onViewReady.
 * destroy() removes the listener and drops the ad.
 */
package ad.mediation.vk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.BaseAdWrapper.AdEventListener;
import app.ui.CrashReporter;

import com.mediation.adapter.MediationAdapter;
import app.adlib.base.model.AdError;
import com.mediation.api.model.MediationRequest;
import com.mediation.api.model.ServerParams;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.my.target.nativeads.views.IconAdView;
import com.my.target.nativeads.views.MediaAdView;
import app.ads.util.AdHelper;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;
import java.util.List;

public class VKNativeCard extends MediationAdapter {

    public NativeAd nativeAd;
    public String placementId;
    public ServerParams serverParams;
    /**
     * Layout that getAdView inflates; when server extras are present, load() replaces it with the
     * "layout_id" value and falls back to this same default if that key is missing.
     */
    public int layoutId = R.layout.ad_native_card;

    /**
     * Synchronized like getAdView, so the ad cannot be set to null while a card is being built
     * from it.
     */
    @Override
    public synchronized void destroy(Activity activity) {
        try {
            if (nativeAd != null) {
                // detach the listener before dropping the ad
                nativeAd.setListener(null);
                nativeAd = null;
            }
        } catch (Throwable error) {
            CrashReporter.getInstance().logError(activity, error);
        }
    }

    @Override
    public void load(Activity activity, MediationRequest request, final AdEventListener listener) {
        CrashReporter.getInstance().log(activity, "VKNativeCard:load");
        // With a listener present, a missing argument is reported as a load error and load stops;
        // with no listener there is nowhere to report it, so the call throws instead.
        if (activity == null || request.serverParams == null || listener == null) {
            if (listener != null) {
                listener.onLoaded(activity, new AdError("VKNativeCard:Please check params is right."));
                return;
            }
            throw new IllegalArgumentException("VKNativeCard:Please check MediationListener is right.");
        }
        // Consent is set up before any NativeAd is created or loaded.
        ConsentInitializer.initConsent(activity);
        try {
            serverParams = request.serverParams;
            Bundle extras = serverParams.extras;
            if (extras != null) {
                layoutId = extras.getInt("layout_id", R.layout.ad_native_card);
            }
            placementId = serverParams.placementId;
            // placementId must be decimal integer text. Null or non-numeric text throws
            // NumberFormatException, which is logged and reported through onLoaded.
            nativeAd = new NativeAd(Integer.parseInt(placementId), activity.getApplicationContext());
            nativeAd.setCachePolicy(0);
            // The listener is assigned before load() is called.
            nativeAd.setListener(new NativeCardListener(activity, listener));
            nativeAd.load();//开始加载素材
        } catch (Throwable error) {
            CrashReporter.getInstance().logError(activity, error);
            // Any failure while setting up, including a bad placement id, reaches the caller as a
            // load error that carries the throwable's text.
            listener.onLoaded(activity, new AdError("VKNativeCard:load failed " + error));
        }
    }

    @Override
    public String getName() {
        // The name joins a fixed prefix with lastFiveChars of the placement id; before load()
        // runs, placementId is still null.
        return "VKNativeCard@" + lastFiveChars(placementId);
    }

    /**
     * Keeps the activity and mediation listener that were given to load(), and uses them for every
     * callback of that ad.
     */
    public class NativeCardListener implements NativeAd.NativeAdListener {

        public final Activity activity;
        public final AdEventListener listener;

        public NativeCardListener(Activity activity, AdEventListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onLoad(NativePromoBanner ad, NativeAd nativeAd) {
            // The card is built before the listener check because building it also registers the
            // views with the ad.
            View adView = getAdView(activity);
            if (listener == null) {
                return;
            }

            if (adView != null) {
                listener.onViewReady(activity, adView);
                CrashReporter.getInstance().log(activity, "VKNativeCard:onLoad");
            } else {
                // Each successful load ends in exactly one call: onViewReady with the card, or
                // onLoaded with an error when the card was filtered out or could not be made.
                listener.onLoaded(activity, new AdError("VKNativeCard:getAdView failed"));
            }
        }

        @Override
        public void onShow(NativeAd nativeAd) {
            CrashReporter.getInstance().log(activity, "VKNativeCard:onShow");
            if (listener != null) {
                listener.onShown(activity);
            }
        }

        @Override
        public void onVideoPlay(NativeAd nativeAd) {
            CrashReporter.getInstance().log(activity, "VKNativeCard:onVideoPlay");
        }

        @Override
        public void onClick(NativeAd nativeAd) {
            CrashReporter.getInstance().log(activity, "VKNativeCard:onClick");
            if (listener != null) {
                listener.onClicked(activity);
            }
        }

        @Override
        public void onNoAd(String reason, NativeAd nativeAd) {
            // No-fill is not separated from other failures; the caller gets a load error carrying
            // the SDK's reason.
            CrashReporter.getInstance().log(activity, "VKNativeCard:onError " + reason);
            if (listener != null) {
                listener.onLoaded(activity, new AdError("VKNativeCard:onError " + reason));
            }
        }

        @Override
        public void onVideoComplete(NativeAd nativeAd) {
            CrashReporter.getInstance().log(activity, "VKNativeCard:onVideoComplete");
        }

        @Override
        public void onVideoPause(NativeAd nativeAd) {
            CrashReporter.getInstance().log(activity, "VKNativeCard:onVideoPause");
        }
    }

    /**
     * Returns null when nativeAd is null or when title plus description matches
     * AdHelper.containsFilteredKeyword.
     */
    private synchronized View getAdView(Context context) {
        View adView = null;
        if (nativeAd != null) {
            try {
                NativePromoBanner nativeAdData = nativeAd.getBanner();
                String str = nativeAdData.getTitle();
                String info = nativeAdData.getCtaText();
                String describe = nativeAdData.getDescription();
                // The filter sees title and description joined with no separator, so title "A" and
                // description "B" are checked as "AB"; the call-to-action text is not checked.
                if (AdHelper.containsFilteredKeyword(context, str + describe)) {
                    return null;
                }
                // Inflated with no parent; the receiver of onViewReady attaches it.
                adView = LayoutInflater.from(context).inflate(layoutId, null);
                TextView tvTitle = adView.findViewById(R.id.ad_title_textview);
                TextView tvDescribe = adView.findViewById(R.id.ad_describe_textview);
                Button btnCTA = adView.findViewById(R.id.ad_action_button);
                ImageView iconImageView = adView.findViewById(R.id.ad_icon_imageview);
                // The layout's static icon image is hidden and its container is shown, because the
                // icon is drawn by the IconAdView added below; the cover is swapped for
                // MediaAdView the same way.
                iconImageView.setVisibility(View.GONE);
                LinearLayout iconView = adView.findViewById(R.id.ad_icon_container);
                iconView.setVisibility(View.VISIBLE);
                ImageView imageImageView = adView.findViewById(R.id.ad_cover_imageview);
                imageImageView.setVisibility(View.GONE);
                LinearLayout imageView = adView.findViewById(R.id.ad_cover_mediaview);
                imageView.setVisibility(View.VISIBLE);

                tvTitle.setText(str);
                tvDescribe.setText(describe);
                btnCTA.setText(info);

                IconAdView iconView2 = new IconAdView(context);
                // The icon view is made square, with its side taken from the
                // ad_native_banner_icon_size dimension.
                int size = context.getResources().getDimensionPixelSize(R.dimen.ad_native_banner_icon_size);
                iconView.addView(iconView2, new LinearLayout.LayoutParams(size, size));

                MediaAdView mediaView = new MediaAdView(context);
                imageView.addView(mediaView);
                //必须把要注册的views注册到nativeAd
                List<View> views = new ArrayList<>();
                views.add(tvTitle);
                views.add(tvDescribe);
                views.add(btnCTA);
                views.add(iconView2);
                views.add(mediaView);
                // Hands the ad the card root and the interactive views, so that its onShow and
                // onClick callbacks can be raised for this card.
                nativeAd.registerView(adView, views);
            } catch (Throwable error) {
                // Errors are only logged; a failure before inflation returns null, while a later
                // failure returns the card as far as it was filled.
                CrashReporter.getInstance().logError(context, error);
            }
        }
        return adView;
    }
}
