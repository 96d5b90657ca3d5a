/*
 * Callback that, once a task finishes, opens the downloaded file for the stored activity, passing
 * along the download record and list it was built with.
 */
package analytics;

import android.app.Activity;

import app.ui.TaskCallback;

import java.util.List;

public class ActionTask implements TaskCallback {
    public final Activity activity;
    public final DownloadTask info;
    public final List list;

    public ActionTask(Activity activity, DownloadTask info, List list) {
        this.activity = activity;
        this.info = info;
        this.list = list;
    }

    @Override
    public void onFinished() {
        DownloadFileUtils.openFile(activity, info, list);
    }
}
