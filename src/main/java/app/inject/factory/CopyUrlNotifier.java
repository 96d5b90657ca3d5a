/*
 * Posts a notification that shows a copied URL in a custom layout; tapping it opens
 * CopyLinkActivity with the URL as the "webUrl" extra. On API 26 and up, the channel is registered
 * once per notifier instance, tracked by channelCreated. The NotificationManager is looked up
 * lazily and then reused.
 */
package app.inject.factory;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.self.activity.CopyLinkActivity;

public class CopyUrlNotifier {
    public static CopyUrlNotifier instance;
    public boolean channelCreated;
    public NotificationManager mNotificationManager;

    public void showCopyUrlNotification(Context context, String url) {
        // A channel must exist before anything is posted on it on API 26+. The flag is set before
        // creation, so this instance never attempts creation a second time.
        if (Build.VERSION.SDK_INT >= 26 && !channelCreated) {
            channelCreated = true;
            NotificationChannel channel = new NotificationChannel("CopyWebUrl", "copyWebUrl", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Web url copied");
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            mNotificationManager.createNotificationChannel(channel);
        }
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, "CopyWebUrl");
        builder.setAutoCancel(true);
        builder.setPriority(1);
        Intent shareWs = new Intent(context, CopyLinkActivity.class);
        shareWs.putExtra("webUrl", url);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extra,
        // so the intent always carries the latest URL.
        PendingIntent pendingShare = PendingIntent.getActivity(context, 0, shareWs, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingShare);
        builder.setSmallIcon(R.mipmap.ic_file_download_white_24dp_noti);
        // Below API 26 there are no channels, so defaults are set on the builder instead.
        if (Build.VERSION.SDK_INT < 26) {
            builder.setDefaults(1);
        }
        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_web_url);
        notificationLayout.setTextViewText(R.id.tv_url_copied, url);
        builder.setCustomContentView(notificationLayout);
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The fixed id 1023 makes each new copy replace the previous notification instead of
        // stacking.
        mNotificationManager.notify(1023, builder.build());
    }
}
