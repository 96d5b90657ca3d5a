package analytics;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.HashMap;

import app.model.DownloadInfo;
import app.model.FinishedTaskHolder;
import app.model.RunningTaskHolder;
import app.ui.DownloadErrorHelper;
import app.ui.FormatUtils;
import app.ui.PriorityTaskQueue;
import app.ui.RemoteConfig2;
import app.ui.UserSettings;

/**
 * Runs the downloads of the stored records through FileDownloader and reports each step: the
 * record's status, a DownloadInfo event for the lists and the notification (subclass).
 */
public abstract class FolderAdapter extends FileDownloadListener {
    /** The running downloads by target file path. */
    public static final HashMap<String, BaseDownloadTask> running = new HashMap<>();
    public Context context;

    /** Shows (or holds back) the progress notification of a running download. */
    public abstract void showOrPostponeNotification(BaseDownloadTask task);

    /** Shows the notification of a download that stopped (finished, failed or paused). */
    public abstract void showNotificationIfValid(BaseDownloadTask task);

    /** Forgets the download of this file (the file was deleted). */
    public static void removeFolder(String path) {
        synchronized (running) {
            running.remove(path);
        }
    }

    /** Starts (or resumes) the download of a record. */
    public void enqueue(Context context, DownloadTask record) {
        this.context = context.getApplicationContext();
        String path = record.getFilePath(context);
        DownloadErrorHelper.clearFailure(path);
        BaseDownloadTask task = FileDownloader.getImpl().create(record.getUrl())
                .setPath(path)
                .setTag(record)
                .setAutoRetryTimes(1)
                // "Download with Wi-Fi only" (the setting's default) keeps it waiting for Wi-Fi.
                .setWifiRequired(!app.ui.UserSettings.getInstance(context).useMobileData)
                .setCallbackProgressMinInterval(400)
                .setListener(this);
        synchronized (running) {
            running.put(path, task);
        }
        PriorityTaskQueue.getInstance(context).addOrUpdateTask(context, task.getId(), 0);
        task.start();
    }

    /** Retries a record the user tapped. */
    public void showTask(Context context, DownloadTask record) {
        enqueue(context, record);
    }

    public void post(BaseDownloadTask task) {
        EventBus.getDefault().post(new DownloadInfo(task));
    }

    public static DownloadTask recordOf(BaseDownloadTask task) {
        Object tag = task.getTag();
        return tag instanceof DownloadTask ? (DownloadTask) tag : null;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        post(task);
        showOrPostponeNotification(task);
    }

    @Override
    protected void started(BaseDownloadTask task) {
        DownloadTask record = recordOf(task);
        if (record != null) {
            EventBus.getDefault().post(new RunningTaskHolder(record));
        }
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        app.media.extract.MediaLinkParser.recordSpeedSample(task.getTargetFilePath(), soFarBytes);
        post(task);
        showOrPostponeNotification(task);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        removeFolder(task.getTargetFilePath());
        DownloadTask record = recordOf(task);
        if (record != null && context != null) {
            record.status = 2;
            if (task.getLargeFileTotalBytes() > 0) {
                record.setSize(task.getLargeFileTotalBytes());
            }
            app.media.DownloadManager.getInstance().updateTask(context, record);
            UserSettings settings = UserSettings.getInstance(context);
            if (settings.syncToGallery) {
                FormatUtils.scanFile(context, task.getTargetFilePath());
            }
            // Finished downloads count toward the rate prompt, then toward the share prompt once it was used up.
            if (settings.showRateUs < RemoteConfig2.getRateUsNumbers(context)) {
                settings.rateUsDownloadNum++;
            } else {
                settings.rateUsLateDownloadNum++;
            }
            settings.saveToPreferences(context);
            EventBus.getDefault().post(new FinishedTaskHolder(record));
        }
        post(task);
        showNotificationIfValid(task);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        post(task);
        showNotificationIfValid(task);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        removeFolder(task.getTargetFilePath());
        int code;
        if (e instanceof FileDownloadOutOfSpaceException) {
            code = 2;
        } else if (e instanceof FileDownloadNetworkPolicyException) {
            code = 4;
        } else if (e instanceof IOException) {
            code = 1;
        } else {
            code = 3;
        }
        DownloadErrorHelper.recordFailure(task.getTargetFilePath(), code, e == null ? null : e.getMessage());
        post(task);
        showNotificationIfValid(task);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
