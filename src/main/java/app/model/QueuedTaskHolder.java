/*
 * Mutable wrapper holding one DownloadTask reference, assigned at construction time.
 */
package app.model;

import analytics.DownloadTask;

public class QueuedTaskHolder {
  public DownloadTask task;

  public QueuedTaskHolder(final DownloadTask task) {
    this.task = task;
  }
}
