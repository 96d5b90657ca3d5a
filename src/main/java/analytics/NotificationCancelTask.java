/*
 * Runnable that rebuilds a download's id from its url and file name with the download library's id
 * function and cancels that id's notification, recording any failure instead of throwing.
 */
package analytics;

import android.content.Context;

import app.ui.CrashReporter;

public class NotificationCancelTask implements Runnable {

    public final Context context;
    public final String url;
    public final String fileName;

    public NotificationCancelTask(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            // The id matches the posted notification only if the url and file name are the same
            // ones the task was created with.
            int id = com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(url, fileName);
            DownloadNotificationManager.getInstance().cancelNotification(context, id);
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(context, e);
            e.printStackTrace();
        }
    }
}
