/*
 * Mutable wrapper holding a single DownloadTask reference set at construction.
 */
package app.model;

import analytics.DownloadTask;

public class ActiveTaskHolder {
  public DownloadTask task;

  public ActiveTaskHolder(final DownloadTask task) {
    this.task = task;
  }
}
