/*
 * Hosts a FunnyAdController in a full-screen ad layout and closes when the controller ends, on key
 * code 4, or when the device turns to landscape. onCreate passes false to
 * DownloadFileUtils.setFullscreen and each exit path passes true, so the two calls bracket the
 * screen's life. adHelper is the shared state: AdViewListener reads its root view and handler, and
 * both onKeyDown and onDestroy release it and set it to null, so it is destroyed only once.
 */
package downloader.videodownloader.privatebrowser.self.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import app.adlib.base.model.AdError;
import adlib.funny.FunnyAdController;
import adlib.funny.FunnyInterpolator;

import ads.AdViewListener2;

import app.ads.util.AdHelper;
import app.ui.CrashReporter;
import app.ui.DownloadFileUtils;

import downloader.videodownloader.privatebrowser.R;

public class PrivateCoffeActivity extends AppCompatActivity {
    public FrameLayout adContainer;
    public FunnyAdController adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_funny_ad);

        adContainer = findViewById(R.id.ly_funny_ad);
        // Any failure while building or attaching the controller is printed and reported to
        // CrashReporter, and the activity stays open.
        try {
            DownloadFileUtils.setFullscreen(this, false);
            adHelper = new FunnyAdController(this, new AdCallbackListener());
            adHelper.onAdLoadedListener = new AdLoadedListener();
            adHelper.attach(adContainer, true);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(this, e);
        }
    }

    public class AdViewListener implements AdViewListener2 {
        @Override
        public void onAdStart(Context context) {
            AdHelper.scheduleStartupAds();
        }

        /**
         * Puts the loaded ad view into the controller's native_ad_layout card and animates it in.
         * Nothing happens if the controller has been released or the card is missing.
         */
        @Override
        public void onAdViewReady(Context context, View view) {
            FunnyAdController controller = adHelper;
            if (controller != null) {
                FrameLayout adLayout = (CardView) controller.rootView.findViewById(R.id.native_ad_layout);
                if (adLayout != null) {
                    try {
                        controller.handler.removeMessages(1);
                        // Clearing the card first keeps only the newest ad view in it.
                        adLayout.removeAllViews();
                        adLayout.addView(view);
                        if (!adLayout.isShown()) {
                            adLayout.setVisibility(View.VISIBLE);
                        }
                        ImageView coverView = controller.rootView.findViewById(R.id.ad_cover_imageview);
                        if (coverView != null) {
                            // Scales the cover image to 120% around its centre over 50 ms and,
                            // through fillAfter, holds it at that size.
                            ScaleAnimation animation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F,
                                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                            animation.setDuration(50L);
                            animation.setFillAfter(true);
                            animation.setInterpolator(new AccelerateDecelerateInterpolator());
                            coverView.startAnimation(animation);
                        }
                        // fade the ad card in while sliding it down from above the window
                        AnimatorSet set = new AnimatorSet();
                        View parent = (View) adLayout.getParent();
                        int[] location = new int[2];
                        adLayout.getLocationInWindow(location);
                        // The start offset is the parent's height plus the card's top in the
                        // window, so the parent begins fully above the window. A 400 px parent
                        // with the card at y 200 starts at -600 and slides to 0 over 300 ms while
                        // fading in.
                        set.play(ObjectAnimator.ofFloat(parent, "alpha", new float[]{0.0F, 1.0F}))
                                .with(ObjectAnimator.ofFloat(parent, "translationY",
                                new float[]{-(parent.getMeasuredHeight() + location[1]), 0.0F}));
                        set.setDuration(300L);
                        set.setInterpolator(new FunnyInterpolator());
                        set.addListener(controller.new AdAnimatorListener());
                        set.start();
                        // onAdShown runs as soon as the animation starts, not when it ends.
                        controller.onAdShown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onAdFailed(Context context, AdError error) {
            Log.e("ad_log", error.toString());
        }

    }

    /**
     * The controller's onEnd is what closes the activity. onLoadPage needs no action here.
     */
    public class AdCallbackListener implements FunnyAdController.Callback {

        @Override
        public void onLoadPage() {

        }

        @Override
        public void onEnd() {
            finish();
        }

    }

    /**
     * Required by the controller. A loaded ad needs no extra step here.
     */
    public class AdLoadedListener implements FunnyAdController.OnAdLoadedListener {

        @Override
        public void onAdLoaded() {
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to landscape closes the screen. Other configuration changes keep it open.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadFileUtils.setFullscreen(this, true);
        if (adHelper != null) {
            adHelper.destroy(this);
            adHelper = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Releases the controller before finishing, so the null check in onDestroy skips a second
        // destroy. The event still goes to super.
        if (keyCode == 4) {
            if (adHelper != null) {
                DownloadFileUtils.setFullscreen(this, true);
                adHelper.destroy(this);
                adHelper = null;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
