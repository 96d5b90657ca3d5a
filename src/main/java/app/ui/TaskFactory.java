package app.ui;

import android.content.Context;
import android.text.TextUtils;

import analytics.DownloadTask;

/**
 * Makes the download record for a media found on a page (not stored until it is downloaded):
 * url is the media's own address, pageUrl the page it was found on.
 */
public class TaskFactory {

    public static DownloadTask createTask(Context context, String url, String pageUrl, String mimeType, int height) {
        DownloadTask task = new DownloadTask();
        task.sourceUrl = url;
        task.url = pageUrl;
        task.mimeType = mimeType;
        task.quality = height;
        task.height = height;
        int type = 100;
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.startsWith("video")) {
                type = 2;
            } else if (mimeType.startsWith("image")) {
                type = 3;
            } else if (mimeType.startsWith("audio")) {
                type = 4;
            } else if (mimeType.equals("application/vnd.android.package-archive")) {
                type = 5;
            }
        }
        task.type = type;
        task.directory = FileStorage.getDownloadDir(context);
        task.fileName = DownloadFileUtils.buildFileName(context, url, AppUtils.getBaseUrl(pageUrl), type, mimeType, null, null, true);
        task.timestamp = System.currentTimeMillis();
        task.sync();
        return task;
    }
}
