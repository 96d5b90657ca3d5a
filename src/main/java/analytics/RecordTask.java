/*
 * Background job that finds or builds the download record for a file and passes it to
 * AdHelper.lockMediaFile, then dismisses the activity's progress dialog on the UI thread.
 */
package analytics;

import android.app.Activity;

import app.media.DownloadManager;
import app.ads.util.AdHelper;
import app.ui.CommonUtils;
import app.ui.FileItem;

public class RecordTask implements Runnable{
    public final Activity activity;
    public final FileItem task;

    public RecordTask(Activity activity, FileItem task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            DownloadTask downloadInfo = DownloadManager.getInstance().findTask(activity, this.task.file.getName());
            // A stored record is reused only if its parent directory matches the file's; otherwise
            // a new NORMAL record stamped with the current time is built, with size 3 mapping to
            // type 2 and any other size to type 3.
            if (downloadInfo == null || !downloadInfo.parentPath.equals(task.file.getParent())) {
                downloadInfo = new DownloadTask();
                downloadInfo.fileName = task.file.getName();
                downloadInfo.parentPath = task.file.getParent();
                downloadInfo.type = task.size == 3 ? 2 : 3;
                downloadInfo.mode = "NORMAL";
                downloadInfo.timestamp = System.currentTimeMillis();
            }
            AdHelper.lockMediaFile(activity, downloadInfo, true);
        }finally {
            activity.runOnUiThread(new RefreshTask());
        }
    }
    public class RefreshTask implements Runnable{
        @Override
        public void run() {
            CommonUtils.dismissProgressDialog(activity);
        }
    }
}
