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
        m.b.a.c_2.c().f(new WatchedTaskHolder(releaseCheck));
    }

}
