/*
 * Observer that, on resume, may offer a bottom sheet asking the user to share the app, then may
 * show the rate dialog. The share offer depends on UserSettings counters and flags and on a remote
 * threshold. It is marked as shown in saved settings once those conditions hold. The pending-rate
 * and rate-requested flags belong to RateFileLife and are cleared here when used. Only resume does
 * any work.
 */
package com.bridania.widgit.life;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.AppLogger;
import app.ui.ConfirmClickListener;
import app.ui.DismissClickListener;
import app.ui.FormatUtils;
import app.ui.RemoteConfig2;
import app.ui.ResetOnCancelListener;
import app.ui.ResetOnDismissListener;
import app.ui.UserSettings;
import analytics.DownloadFileUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ads.util.AdHelper;
import app.rate.RateUsDialog;

import downloader.videodownloader.privatebrowser.R;

public class RateMainLife implements LifecycleObserver {

    public Context context;
    /**
     * Used to fill in the sheet's title and passed to the confirm listener.
     */
    public String appName, shareUrl;

    public RateMainLife(Context context, String appName, String shareUrl) {
        this.context = context;
        this.appName = appName;
        this.shareUrl = shareUrl;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // All four must hold: the rate-us count has reached the remote threshold, there is at
        // least one late download, sharing is enabled, and the sheet has not been marked as shown.
        if (UserSettings.getInstance(context).showRateUs >= RemoteConfig2.getRateUsNumbers(context)
                && UserSettings.getInstance(context).rateUsLateDownloadNum > 0
                && UserSettings.getInstance(context).isShowShareToFriend
                && !UserSettings.getInstance(context).isAlreadyShowShareToFriend
        ) {
            // The share dialog is shown at most once per process
            if (!AdHelper.pendingFlag) {
                BottomSheetDialog dialog = new BottomSheetDialog(context);
                View view = LayoutInflater.from(context).inflate(R.layout.common_share, null);
                TextView title = view.findViewById(R.id.share_title);
                title.setText(context.getString(R.string.share_dialog_title, appName));
                if (FormatUtils.isDarkMode(context)) {
                    title.setTextColor(Color.parseColor(""));
                }
                // The confirm listener gets the app name, share URL and dialog. The later button
                // only gets the dialog.
                view.findViewById(R.id.share_now).setOnClickListener(new ConfirmClickListener(context, appName, shareUrl, dialog));
                view.findViewById(R.id.share_later).setOnClickListener(new DismissClickListener(dialog));
                dialog.setOnCancelListener(new ResetOnCancelListener());
                dialog.setOnDismissListener(new ResetOnDismissListener());
                dialog.setContentView(view);
                dialog.show();
                DownloadFileUtils.logEvent(context, AppLogger.decode(""), AppLogger.decode(""));
                // Set only after show() returns, so a failure while building the sheet leaves the
                // flag clear.
                AdHelper.pendingFlag = true;
            }
            // Marked and saved even when pendingFlag blocked the sheet, so the offer is spent
            // after the first resume that meets the conditions.
            UserSettings.getInstance(context).isAlreadyShowShareToFriend = true;
            UserSettings.getInstance(context).saveToPreferences(context);
        }
        // At most one flag is consumed per resume. If both are set, rateRequested stays set for a
        // later resume or for RateFileLife.
        if (RateFileLife.showRatePending) {
            RateFileLife.showRatePending = false;
            new RateUsDialog().showRateDialog(context);
        } else if (RateFileLife.rateRequested) {
            RateFileLife.rateRequested = false;
            new RateUsDialog().showRateDialog(context);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }
}
