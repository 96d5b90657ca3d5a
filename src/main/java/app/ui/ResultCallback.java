/*
 * Single-method callback that delivers one DownloadTask as its result.
 */
package app.ui;

import analytics.DownloadTask;

public interface ResultCallback {
    void onResult(DownloadTask downloadTask);
}
