// Stand-in for myTarget's NativeAd (the myTarget SDK is not served here): loads nothing, every load reports no fill
// through the listener's onNoAd, so there is never a banner.
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.List;

public class NativeAd {
    private final int slotId;
    private NativeAdListener listener;
    private int cachePolicy;

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void setCachePolicy(int cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public void load() {
        final NativeAdListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onNoAd("no fill (slot " + slotId + ")", NativeAd.this);
            }
        });
    }

    /** Null: no banner is ever loaded. */
    public NativePromoBanner getBanner() {
        return null;
    }

    public void registerView(View view, List<View> clickableViews) {
    }

    public interface NativeAdListener {
        void onLoad(NativePromoBanner banner, NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onClick(NativeAd ad);

        void onShow(NativeAd ad);

        void onVideoPlay(NativeAd ad);

        void onVideoPause(NativeAd ad);

        void onVideoComplete(NativeAd ad);
    }
}
