/*
 * Posts a WatchedTaskHolder wrapping the given download to the default EventBus each time it runs,
 * on whatever thread runs it.
 */
package app.ui;

import app.model.WatchedTaskHolder;
import analytics.DownloadTask;

public class DownloadEventRunnable implements Runnable {

    public final DownloadTask releaseCheck;

    public DownloadEventRunnable(DownloadTask download) {
        this.releaseCheck = download;
    }

    @Override
    public void run() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new WatchedTaskHolder(releaseCheck));
    }

}
