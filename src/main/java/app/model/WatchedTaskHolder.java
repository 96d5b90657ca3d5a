/*
 * Mutable wrapper holding a single DownloadTask reference supplied at construction.
 */
package app.model;

import analytics.DownloadTask;

public class WatchedTaskHolder {
  public DownloadTask task;

  public WatchedTaskHolder(final DownloadTask task) {
    this.task = task;
  }
}
