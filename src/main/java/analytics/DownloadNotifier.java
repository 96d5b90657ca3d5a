package analytics;

import android.content.Context;

import app.ui.RemoteConfig2;

import c.h.e.s.f0.h_2;
import c.j.a.a_2;

public class DownloadNotifier extends FolderAdapter {

    public static DownloadNotifier instance;

    /**
     * Lazily created single instance.
     */
    public static DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    @Override
    public void showOrPostponeNotification(a_2 task) {
        DownloadNotificationManager nm = DownloadNotificationManager.getInstance();
        Context context = h_2.a;
        if (RemoteConfig2.isForegroundMode(context) && (DownloadNotificationManager.foregroundId == 0 || DownloadNotificationManager.foregroundId == task.getId())) {
            nm.showNotification(context, task);
        } else {
            nm.cancelNotification(context, task.getId());
        }
    }

    @Override
    public void showNotificationIfValid(a_2 task) {
        DownloadNotificationManager nm = DownloadNotificationManager.getInstance();
        Context context = h_2.a;
        // Id 0 is never shown, because 0 also marks a free foreground slot.
        if (context == null || task.getId() == 0) return;
        nm.showNotification(context, task);
    }
}
