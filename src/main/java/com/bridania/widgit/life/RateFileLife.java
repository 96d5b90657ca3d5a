/*
 * Observer that loads the share image URL on create and decides what to show on resume. The static
 * flags are shared with RateMainLife, which also reads and clears them. A pending rate request
 * takes priority over the notification tips.
 */
package com.bridania.widgit.life;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.ui.RemoteConfig2;
import app.ui.UserSettings;

import app.ads.util.AdHelper;
import app.download.config.DownloadApplication;
import app.rate.RateUsDialog;

public class RateFileLife implements LifecycleObserver {

    /**
     * Both flags are process-wide. Whichever observer's resume handler runs first consumes a set
     * flag.
     */
    public static boolean showRatePending = false, rateRequested = false;

    public Context context;

    public RateFileLife(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        RemoteConfig2.getShareImageUrl(context);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        boolean showToFriendDialog = false;
        if (rateRequested) {
            // The dialog's return value decides whether the tips may still be shown below.
            showToFriendDialog = new RateUsDialog().showRateDialog(context);
        }
        // Cleared even when it was already false, so a request leads to at most one dialog
        // attempt.
        rateRequested = false;
        if (!showToFriendDialog) {
            // Tips need both pending downloads and notificationTips equal to 1, and no rate dialog
            // from this resume.
            if (DownloadApplication.hasPendingDownloads && UserSettings.getInstance(context).notificationTips == 1) {
                AdHelper.showNotificationTips(context, true);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }

}
