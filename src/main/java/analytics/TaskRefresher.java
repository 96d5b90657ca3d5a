package analytics;

import android.content.Context;

/**
 * After a download was removed, sends the records whose download is still running back to the
 * downloader so the queue goes on.
 */
public class TaskRefresher {
    public static TaskRefresher instance;

    public static TaskRefresher getInstance() {
        if (instance == null) {
            instance = new TaskRefresher();
        }
        return instance;
    }

    public void refresh(Context context) {
        DownloadFileUtils.refreshTasks(context, null);
    }
}
