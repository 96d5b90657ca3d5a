/*
 * Does its work once, when the observed lifecycle is created. First it may start a promo prefetch
 * thread. Next it reads the free space of the internal data directory and, below 32 MB, shows a
 * low-memory dialog and logs an event. Finally it stores the remote is_check_ssl flag in the
 * AppSettingsStore singleton and writes that flag and the unlock speed end time as a JSON settings
 * file. The other lifecycle handlers are empty.
 */
package com.bridania.widgit.life;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import androidx.appcompat.app.AlertDialog;

import app.AppLogger;
import app.ui.PromoConfig;
import app.ui.RemoteConfig2;
import analytics.DownloadFileUtils;

import app.ads.util.AdHelper;
import app.download.config.AppSettingsStore;
import app.rate.DialogFinishListeners;
import util.StringUtils;

import downloader.videodownloader.privatebrowser.R;

import java.io.File;

import org.json.JSONObject;

public class MainLife implements LifecycleObserver {

    public Context context;

    public MainLife(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        PromoConfig promoConfig = PromoConfig.getInstance();
        if (RemoteConfig2.isAdFlagEnabled(context)) {
            // The prefetch runs on its own thread, so create is not blocked by it.
            new Thread(new PromoConfig.PromoPrefetchTask(context), AppLogger.decode("")).start();
        }
        // Free internal storage in MB; stays 100 if it can't be read
        float value = 100;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            // The cast to long comes before multiplying, because the int product of blocks and
            // block size would overflow above 2 GB. Example: 2,000,000 blocks of 4096 bytes gives
            // 8,192,000,000 bytes, or 7812.5 MB.
            float free = (long) stat.getFreeBlocks() * stat.getBlockSize() / 1024L / 1024.0F;
            Log.e("free size", free + "M");
            // Zero or negative readings keep the default of 100, so they never trigger the
            // warning.
            if (free > 0) {
                value = free;
            }
        } catch (VerifyError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        // Truncates toward zero, so 31.9 MB becomes 31 and counts as low.
        int fs = (int) value;
        if (fs < 32) {
            DialogFinishListeners listeners = new DialogFinishListeners();
            try {
                AlertDialog.Builder ab = new AlertDialog.Builder(context);
                ab.setTitle(context.getString(R.string.td_tip));
                ab.setMessage(context.getString(R.string.phone_memery_low, String.valueOf(fs)));
                ab.setPositiveButton(android.R.string.ok, listeners.new FinishOnClickListener(context));
                ab.setOnCancelListener(listeners.new FinishOnCancelListener(context));
                // Failures while building or showing the dialog are caught, so the event is still
                // logged and the SSL setup below still runs.
                AdHelper.showStyledDialog(context, ab);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logged whenever storage is low, whether or not the dialog was shown.
            DownloadFileUtils.logEvent(context, AppLogger.decode(""), AppLogger.decode(""));
        }
        String checkSsl = AdHelper.getConfigString(context, "is_check_ssl", "1");
        // A missing or empty config value counts as "1" and turns checking on. Any other value,
        // such as "0", turns it off.
        boolean checkSslEnabled = (TextUtils.isEmpty(checkSsl) ? "1" : checkSsl).equals("1");
        // Set on the singleton before the store is read back, so the JSON below carries the new
        // value.
        AppSettingsStore.getInstance(context).checkSsl = checkSslEnabled;
        AppSettingsStore settingsStore = AppSettingsStore.getInstance(context);
        try {
            JSONObject object = new JSONObject();
            object.put("is_check_ssl", settingsStore.checkSsl);
            // Reload the end time at most once every 5 seconds while it is unset
            if (settingsStore.unlockSpeedEndTime <= 0L && System.currentTimeMillis() - settingsStore.lastLoadTime > 5000L) {
                settingsStore.loadUnlockSpeedEndTime(context);
                settingsStore.lastLoadTime = System.currentTimeMillis();
            }
            object.put("unlock_speed_end_time", settingsStore.unlockSpeedEndTime);
            // The file is rewritten on every create with both keys. If building the JSON or
            // writing fails, the exception goes to StringUtils.handleException.
            settingsStore.writeSettingsFile(context, object.toString());
        } catch (Exception e) {
            StringUtils.handleException(e, context, e);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }
}
