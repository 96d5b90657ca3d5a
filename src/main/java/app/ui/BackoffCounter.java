/*
 * Extends DownloadInfo with an attempt counter; each advanceDelay call may raise totalBytes by a
 * step that grows with speed and the attempt count.
 */
package app.ui;

import app.model.DownloadInfo;

public class BackoffCounter extends DownloadInfo {
    public int attempts;

    public BackoffCounter(com.liulishuo.filedownloader.BaseDownloadTask download, boolean selected) {
        super(download);
        this.selected = selected;
    }

    public void advanceDelay() {
        this.attempts++;
        // Example: totalBytes 100, speed 2 and attempts now 1 give 130, which is kept only if it
        // is above 100 and below downloadedBytes (say 200); otherwise totalBytes stays unchanged.
        long originalDelay = this.totalBytes + this.speed * this.attempts * 15;
        if (originalDelay > this.totalBytes && originalDelay < this.downloadedBytes) {
            this.totalBytes = originalDelay;
        }

    }
}
