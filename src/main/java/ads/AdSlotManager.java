/*
 * Keeps one shared ad slot with two views. nativeView is a preloaded candidate filled by
 * AdSlotEmptyListener. view is the view to place, filled directly by AdSlotListener. showCached
 * promotes nativeView into view once the remote preload interval has passed since shownTime,
 * rotating pendingSlot into cachedSlot at the same moment. It then moves view out of any old
 * parent and into the caller's container.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ads.util.AdHelper;
import app.ui.RemoteConfig2;
import app.ui.UserSettings;

public class AdSlotManager {

    public long shownTime;

    public boolean visible;
    public long lastShownTime;

    public AdLoader pendingSlot;
    public AdLoader cachedSlot;

    public View nativeView;
    public View view;


    public static AdSlotManager instance;

    /**
     * Lazy creation under the class lock, so concurrent first calls all receive the same instance.
     */
    public static AdSlotManager getInstance() {
        synchronized (AdSlotManager.class) {
            if (instance == null)
                instance = new AdSlotManager();
            return instance;
        }
    }

    public boolean hasView() {
        return view != null;
    }

    public boolean showCached(Activity context, ViewGroup container) {
        try {
            int premiumUserType = UserSettings.getInstance(context).premiumUserType;
            // Any non-zero premiumUserType returns false before any view is touched.
            if (premiumUserType != 0) {
                return false;
            }
            detachView();
            // Example: with an interval of 30000 ms and shownTime set 40000 ms ago, expired is
            // true. Before the first promotion shownTime is 0, so any realistic interval counts as
            // elapsed.
            boolean expired = System.currentTimeMillis() - shownTime > RemoteConfig2.getPreloadAdInterval(context);
            if (expired && nativeView != null) {
                // The old cached loader's wrapper has show called and its activeAd cleared before
                // pendingSlot takes its place.
                if (this.cachedSlot != null) {
                    AdLoader slot = this.cachedSlot;
                    if (slot.adWrapper != null) {
                        slot.adWrapper.show(context);
                        slot.activeAd = null;
                    }
                    this.cachedSlot = null;
                }
                this.cachedSlot = this.pendingSlot;
                this.pendingSlot = null;
                view = nativeView;
                nativeView = null;

                shownTime = System.currentTimeMillis();
            }
            if (view != null) {
                // visible is never set back to false here, so this reset of shownTime happens only
                // on the first display.
                if (!visible) {
                    shownTime = System.currentTimeMillis();
                }
                visible = true;
                container.removeAllViews();
                // Detaching again after clearing the container covers a view still held by some
                // other parent, which addView would otherwise reject.
                detachView();
                container.addView(view);
                com.orhanobut.logger.Logger.d("ad_log show");
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void detachView() {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    /**
     * Stores each non-null ready view as the preload candidate that showCached promotes once the
     * interval passes.
     */
    public class AdSlotEmptyListener implements AdViewListener2 {

        @Override
        public void onAdViewReady(Context context, View bannerView) {
            if (bannerView != null) {
                AdSlotManager.this.nativeView = bannerView;
            }
        }

        @Override
        public void onAdStart(Context context) {

        }

        @Override
        public void onAdFailed(Context context, app.adlib.base.model.AdError error) {

        }

    }

    /**
     * Writes ready views straight into view, so the next showCached displays them without waiting
     * for the interval.
     */
    public class AdSlotListener implements AdViewListener2 {

        @Override
        public void onAdViewReady(Context context, View bannerView) {
            if (bannerView != null) {
                AdSlotManager.this.view = bannerView;
            }
        }

        @Override
        public void onAdStart(Context context) {
            AdHelper.scheduleStartupAds();
        }

        @Override
        public void onAdFailed(Context context, app.adlib.base.model.AdError error) {

        }
    }

}
