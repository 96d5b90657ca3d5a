/*
 * Base activity that registers with the EventBus, applies the saved language and logs a page view.
 * While in the foreground, it turns connectivity broadcasts into SpareHolder events. A
 * ConnectivityReceiver is registered in onResume and unregistered in onPause, and
 * networkEventPending skips the broadcast that arrives just after each registration.
 * ItemClickListener opens a finished task and lowers the unseen count. WifiTipsHolder binds a
 * bottom dialog whose buttons start a download, passing false on cancel and true on continue.
 */
package app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.model.FinishedTaskHolder;
import app.model.SpareHolder;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import app.ui.CrashReporter;
import app.ui.UserSettings;
import analytics.DownloadTask;
import analytics.DownloadFileUtils;
import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.defaults.LocaleSettings;
import org.greenrobot.eventbus.EventBus;

public abstract class NetworkAwareActivity extends AppCompatActivity {

    public ConnectivityReceiver receiver;
    public boolean networkEventPending;
    /**
     * Static, so it is shared by every subclass and reflects whichever instance last resumed or
     * paused.
     */
    public static boolean isForeground = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register with the event bus only once
        EventBus eventBus = EventBus.getDefault();
        boolean registered;
        synchronized (eventBus) {
            // EventBus throws if the same subscriber registers twice, so registration happens only
            // after this check.
            registered = eventBus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }
        LocaleSettings.setLanguage(this, UserSettings.getInstance(this).language);
        DownloadFileUtils.logPageView(this, this.getClass().getName());
    }

    @Override
    public void onResume() {
        try {
            // A failure in super.onResume is reported but does not stop the receiver setup below.
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(this, e);
        }
        try {
            isForeground = true;
            // Reset on every resume so that the broadcast delivered at registration, which reports
            // the current state rather than a change, is ignored.
            networkEventPending = true;
            // The receiver object is reused across resumes; only its registration changes.
            if (receiver == null) {
                receiver = new ConnectivityReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(this, e);
        }
    }

    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first broadcast right after registering is skipped
            if (!networkEventPending) {
                EventBus.getDefault().post(new SpareHolder());
            }
            networkEventPending = false;
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(this, e);
        }
        try {
            isForeground = false;
            // Pairs with the registration in onResume. If that registration failed, the exception
            // thrown here is caught and reported.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(this, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    public interface WifiChoiceCallback {

    }

    public abstract void openRecord(DownloadTask record);

    public class ItemClickListener implements View.OnClickListener {

        public final FinishedTaskHolder item;

        public ItemClickListener(FinishedTaskHolder item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The unseen count drops only while it is above zero, so it never goes negative.
            if (UserSettings.getInstance(NetworkAwareActivity.this).downloadFinishedNotSeen > 0) {
                UserSettings.getInstance(NetworkAwareActivity.this).downloadFinishedNotSeen--;
                UserSettings.getInstance(NetworkAwareActivity.this).saveToPreferences(NetworkAwareActivity.this);
            }
            openRecord(item.task);
        }
    }

    public class WifiTipsHolder implements me.shaohui.bottomdialog.BottomDialog.ViewListener {

        public final me.shaohui.bottomdialog.BottomDialog dialog;
        public final WifiChoiceCallback callback;

        public WifiTipsHolder(me.shaohui.bottomdialog.BottomDialog dialog, WifiChoiceCallback callback) {
            this.dialog = dialog;
            this.callback = callback;
        }

        @Override
        public void bindView(View v) {
            v.findViewById(R.id.tv_cancel).setOnClickListener(new CancelClickListener());
            v.findViewById(R.id.tv_continue).setOnClickListener(new ContinueClickListener());
            v.findViewById(R.id.wifi_tips_drawer).setOnClickListener(new DrawerClickListener());
        }

        public class CancelClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    // callback must be a PrivateMainActivity.ImageCallbackHolder or this cast
                    // throws ClassCastException; the holder supplies the browser plus the
                    // download's url, file name and record.
                    PrivateMainActivity.ImageCallbackHolder holder = (PrivateMainActivity.ImageCallbackHolder) callback;
                    holder.browser.startDownload(holder.url, holder.fileName, holder.record, false);
                }
            }
        }

        public class ContinueClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // useMobileData is saved before the download starts, and the call then passes true
                // where the cancel button passes false.
                UserSettings.getInstance(NetworkAwareActivity.this).useMobileData = true;
                UserSettings.getInstance(NetworkAwareActivity.this).saveToPreferences(NetworkAwareActivity.this);
                if (callback != null) {
                    PrivateMainActivity.ImageCallbackHolder holder = (PrivateMainActivity.ImageCallbackHolder) callback;
                    holder.browser.startDownload(holder.url, holder.fileName, holder.record, true);
                }
            }
        }

        public class DrawerClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Closes the dialog without starting any download.
                dialog.dismiss();
            }
        }
    }
}
