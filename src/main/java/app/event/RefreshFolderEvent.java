package app.event;

import analytics.DownloadTask;

/**
 * Posted when a download record changed on disk (renamed), so folder lists reload it.
 */
public class RefreshFolderEvent {
    public final DownloadTask task;

    public RefreshFolderEvent(DownloadTask task) {
        this.task = task;
    }
}
