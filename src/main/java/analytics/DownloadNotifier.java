/*
 * Singleton hooks that pass download tasks to the shared notification manager, using the download
 * library's app context. showOrPostponeNotification shows a task's notification only in foreground
 * mode while no task, or this same task, holds the foreground slot, and otherwise cancels it.
 * showNotificationIfValid shows it whenever a context exists and the id is non-zero.
 */
package analytics;

import android.content.Context;

import app.ui.RemoteConfig2;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

public class DownloadNotifier extends FolderAdapter {

    public static DownloadNotifier instance;

    public static DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    @Override
    public void showOrPostponeNotification(BaseDownloadTask task) {
        DownloadNotificationManager nm = DownloadNotificationManager.getInstance();
        Context context = FileDownloadHelper.getAppContext();
        if (RemoteConfig2.isForegroundMode(context) && (DownloadNotificationManager.foregroundId == 0 || DownloadNotificationManager.foregroundId == task.getId())) {
            nm.showNotification(context, task);
        } else {
            nm.cancelNotification(context, task.getId());
        }
    }

    @Override
    public void showNotificationIfValid(BaseDownloadTask task) {
        DownloadNotificationManager nm = DownloadNotificationManager.getInstance();
        Context context = FileDownloadHelper.getAppContext();
        if (context == null || task.getId() == 0) return;
        nm.showNotification(context, task);
    }
}
