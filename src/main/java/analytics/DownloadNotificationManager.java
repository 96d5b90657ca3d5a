/*
 * Builds and updates one download notification per task, keyed by the task id, and can promote one
 * of them to the download service's foreground notification. showNotification creates and caches a
 * builder per id on first use, picks status, size and speed text from the task's status, and then
 * fills either a progress layout or a finished layout before posting. The static foregroundId
 * records which task holds the foreground slot; clearForeground and cancelNotification release it.
 * The instance and its builder map are shared through getInstance, and each call supplies the
 * context used for strings and the system service.
 */
package analytics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import app.media.extract.MediaLinkParser;
import app.ui.CrashReporter;
import app.ui.RemoteConfig2;
import app.ui.activity.NetworkAwareActivity;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateTempActivity;

import java.util.HashMap;
import java.util.Random;

public class DownloadNotificationManager {

    /**
     * Supplies the random percentage for the second speed line; showNotification recreates it if
     * it is null.
     */
    public Random random;

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static DownloadNotificationManager instance;

    /**
     * Id of the task whose notification is the foreground one, with 0 meaning none; this works
     * because tasks with id 0 are rejected before any posting.
     */
    public static int foregroundId;

    /**
     * Builders cached by task id so that repeated progress updates reuse one builder; the map is
     * created on the first show, and cancelNotification removes entries.
     */
    public HashMap<Integer, NotificationCompat.Builder> builders;

    /**
     * Set before the first channel setup so that createChannel runs at most once per instance.
     */
    public boolean channelCreated;

    public NotificationManager notificationManager;

    public DownloadNotificationManager() {
        random = new Random();
    }

    public static DownloadNotificationManager getInstance() {
        if (instance == null) {
            instance = new DownloadNotificationManager();
        }
        return instance;
    }

    /**
     * Drops the cached builder, removes the posted notification and releases the foreground slot
     * if this id held it. Does nothing before the first show (no map yet), for id 0, or without a
     * context.
     */
    public void cancelNotification(Context context, int id) {
        if (builders == null || id == 0 || context == null) {
            return;
        }
        builders.remove(id);
        getNotificationManager(context).cancel(id);
        clearForeground(context, id);
    }

    public final void showNotification(Context context, final BaseDownloadTask task) {
        if (task == null || context == null || task.getId() == 0) return;

        if (builders == null) {
            builders = new HashMap<>(3);
        }

        // An existing builder is reused, so the title, icon and tap intent set when it was created
        // stay, and only the text and layout below change.
        NotificationCompat.Builder builder = builders.get(task.getId());
        String fileName;
        String percentMessage = "";
        String speedMessage = "";
        String statusMessage = null;
        if (builder == null) {
            int id = task.getId();
            fileName = getTitle(task);
            // Channels must exist before the first builder that names the download channel is
            // posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelCreated) {
                channelCreated = true;
                createChannel(context);
            }
            // Every builder starts on the download channel; a finished task may later be moved to
            // the downloaded channel.
            builder = new NotificationCompat.Builder(context, "download");
            builder.setAutoCancel(false);
            builder.setOnlyAlertOnce(false);
            builder.setDefaults(32);
            builder.setTicker(context.getString(R.string.downloading));
            // Long titles are cut: a 30-character name becomes its first 24 characters plus three
            // dots. This shortened title is only the content title, and the layouts use the full
            // getTitle.
            if (fileName.length() > 24) {
                fileName = fileName.substring(0, 24) + "...";
            }
            int sdkVersion = Build.VERSION.SDK_INT;
            // On API level 28 only, a person tag containing the current time is added, so each new
            // builder carries a distinct one.
            if (sdkVersion == 28) {
                builder.addPerson("downloader.videodownloader.privatebrowser" + System.currentTimeMillis());
            }
            builder.setContentTitle(fileName);
            builder.setPriority(1);
            Intent intent = new Intent(context, PrivateTempActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means all tasks share one pending intent to
            // the temp activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.mipmap.ic_file_download_white_24dp_noti);
            builders.put(task.getId(), builder);
        }
        // Each branch sets at most the status text, the size text and the second speed line.
        // Statuses that are not listed leave these at their defaults, and status 1 sets nothing.
        byte status = task.getStatus();
        switch(status) {
            case -4:
            case -1:
                statusMessage = context.getString(R.string.error);
                break;
            case -3:
                // The finished branch makes the notification dismiss on tap and releases the
                // foreground slot before the layout is built.
                builder.setContentText(context.getString(R.string.finished));
                builder.setAutoCancel(true);
                builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, PrivateTempActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
                clearForeground(context, task.getId());
                break;
            case -2:
            case 0:
                statusMessage = context.getString(R.string.paused);
                long total = task.getLargeFileTotalBytes();
                long progress = task.getLargeFileSoFarBytes();
                // Shows downloaded and total sizes separated by a slash, for example 5.0 MB/20 MB.
                percentMessage = Formatter.formatFileSize(context, progress) + "/" + Formatter.formatFileSize(context, total);
                break;
            case 1:
                break;
            case 2:
            case 6:
                statusMessage = context.getString(R.string.connecting);
                break;
            case 3:
            case 4:
                // When the estimate is 0, falls back to task.getSpeed() * 1024; for example, 200 becomes
                // 204800.
                long speed = MediaLinkParser.estimateSpeed(task.getTargetFilePath(), task.getLargeFileSoFarBytes());
                if (speed == 0) {
                    speed = task.getSpeed() * 1024;
                }
                if (random == null) {
                    random = new Random();
                }
                // percent runs from 30 to 69. With a speed of 204800 and a percent of 50, the
                // second line shows the size of 102400 bytes per second.
                int percent = 30 + random.nextInt(40);
                statusMessage = Formatter.formatFileSize(context, speed) + "/s";
                speedMessage = Formatter.formatFileSize(context, (speed * percent) / 100) + "/s";
                total = task.getLargeFileTotalBytes();
                progress = task.getLargeFileSoFarBytes();
                percentMessage = Formatter.formatFileSize(context, progress) + "/" + Formatter.formatFileSize(context, total);
                break;
            case 5:
                // Retrying
                statusMessage = context.getString(R.string.retrying);
                break;
        }

        // Falls back to the waiting string when the switch left no status text.
        String waitMessage = statusMessage != null ? statusMessage : context.getString(R.string.waiting);
        long total = task.getLargeFileTotalBytes();
        if (total <= 0) {
            total = task.getLargeFileTotalBytes();
        }

        // The finished branch reads the type of this cast result, so a finished task needs a
        // non-null DownloadTask from getTag().
        DownloadTask downloadTask = (DownloadTask) task.getTag();
        RemoteViews remoteView;
        // Finished tasks get the completion layout with a type icon and an action label; all other
        // tasks get the progress layout.
        if (task.getStatus() == -3) {
            remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_finish);
            // The task's type selects the type icon
            int fileType = downloadTask.type;
            int drawable;
            switch (fileType) {
                case 2:
                    drawable = R.drawable.ic_movie_black_24dp;
                    break;
                case 3:
                    drawable = R.drawable.ic_image_black_24dp;
                    break;
                case 4:
                    drawable = R.drawable.ic_audiotrack_black_24dp;
                    break;
                case 5:
                    drawable = R.drawable.ic_android_black_24dp;
                    break;
                case 6:
                    drawable = R.drawable.ic_archive_black_24dp;
                    break;
                case 7:
                    drawable = R.drawable.ic_description_black_24dp;
                    break;
                default:
                    drawable = R.drawable.ic_help_black_24dp;
                    break;
            }
            remoteView.setImageViewResource(R.id.image_type, drawable);
            remoteView.setTextViewText(R.id.tv_play_now,
                    context.getString(downloadTask.type == 2 ? R.string.play_now : R.string.action_open));
            remoteView.setTextViewText(R.id.tv_download_complete,
                    context.getString(R.string.download_complete));
            remoteView.setTextViewText(R.id.tv_name, getTitle(task));
            // Only when no network-aware activity is in the foreground and the remote flag is on,
            // the notification moves to the high-importance downloaded channel and the action
            // opens the private content activity with this task. Using the task id as the request
            // code keeps a separate pending intent for each task under FLAG_UPDATE_CURRENT.
            if (!NetworkAwareActivity.isForeground && RemoteConfig2.isPlayWhenFinishEnabled(context)) {
                builder.setDefaults(1);
                builder.setChannelId("downloaded");
                Intent playIntent = new Intent(context, PrivateContentActivity.class);
                playIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                playIntent.putExtra("position", 2);
                playIntent.putExtra("record", downloadTask);

                PendingIntent playPendingIntent = PendingIntent.getActivity(context, task.getId(), playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.tv_play_now, playPendingIntent);
            }
        } else {
            remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_progress);
            remoteView.setTextViewText(R.id.tv_name, getTitle(task));
            remoteView.setTextViewText(R.id.tv_speed, waitMessage);
            remoteView.setTextViewText(R.id.tv_size, percentMessage);
            remoteView.setTextViewText(R.id.speed_added, speedMessage);
            // All three bars show the same percentage from progressPercent.
            remoteView.setProgressBar(R.id.speed_progress_bar1, 100, progressPercent(task), false);
            remoteView.setProgressBar(R.id.speed_progress_bar2, 100, progressPercent(task), false);
            remoteView.setProgressBar(R.id.speed_progress_bar3, 100, progressPercent(task), false);
        }
        builder.setCustomContentView(remoteView);

        // If building or posting fails, the error is recorded and the notification is cancelled.
        // This also drops the cached builder, so the next update starts fresh.
        try {
            Notification notification = builder.build();
            // Posts normally unless foreground mode is on, no task holds the slot and this task is
            // unfinished; in that case this task takes the slot and the download service is put in
            // the foreground with this notification.
            if (!RemoteConfig2.isForegroundMode(context) || foregroundId != 0 || task.getStatus() == -3) {
                getNotificationManager(context).notify(task.getId(), notification);
            } else {
                foregroundId = task.getId();
                if (foregroundId == 0) {
                    getNotificationManager(context).notify(task.getId(), notification);
                } else {
                    // Hand the notification to the download service
                    com.liulishuo.filedownloader.FileDownloader.getImpl().startForeground(foregroundId, notification);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(context, e);
            cancelNotification(context, task.getId());
        }
    }

    /**
     * Releases the slot only when foreground mode is on and this id holds it; stopForeground(true)
     * also removes that notification.
     */
    public final void clearForeground(Context context, int id) {
        if (RemoteConfig2.isForegroundMode(context) && id == foregroundId) {
            foregroundId = 0;
            com.liulishuo.filedownloader.FileDownloader fileDownloadQueueSet = com.liulishuo.filedownloader.FileDownloader.getImpl();
            fileDownloadQueueSet.stopForeground(true);
        }
    }

    /**
     * Looked up once and cached, so the first caller's context supplies the service.
     */
    public final NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Prefers the DownloadTask label. Falls back to task.getFilename() when no DownloadTask is attached or
     * its label is empty.
     */
    public final String getTitle(BaseDownloadTask task) {
        DownloadTask downloadTask = (DownloadTask) task.getTag();
        if (downloadTask != null && !TextUtils.isEmpty(downloadTask.getLabel())) {
            return downloadTask.getLabel();
        }
        return task.getFilename();
    }

    /**
     * Multiplies before dividing so integer math keeps precision: 5 MB of 20 MB gives 25. An
     * unknown or zero total gives 0 instead of dividing by zero.
     */
    private int progressPercent(BaseDownloadTask task) {
        long total = task.getLargeFileTotalBytes();
        return total > 0 ? (int) (task.getLargeFileSoFarBytes() * 100 / total) : 0;
    }

    /**
     * Registers the silent, low-importance download channel for progress and the high-importance
     * downloaded channel used for finished tasks; this requires API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel(Context context) {

        // The user-visible name of the channel.
        NotificationManager mNotificationManager = getNotificationManager(context);
        CharSequence name = "Downloading";
        // The user-visible description of the channel.
        String description = "Notify downloading progress.";
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel("download", name, importance);

        // Configure the notification channel.
        mChannel.setDescription(description);
        mChannel.enableVibration(false);
        mChannel.enableLights(false);

        mNotificationManager.createNotificationChannel(mChannel);

        name = "downloaded";
        description = "Notify downloaded";
        importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel finishChannel = new NotificationChannel("downloaded", name, importance);

        // Configure the notification channel.
        finishChannel.setDescription(description);

        mNotificationManager.createNotificationChannel(finishChannel);
    }
}
