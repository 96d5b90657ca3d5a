/*
 * Mutable wrapper holding a single DownloadTask, assigned by its constructor.
 */
package app.model;

import analytics.DownloadTask;

public class RunningTaskHolder {
  public DownloadTask task;

  public RunningTaskHolder(final DownloadTask task) {
    this.task = task;
  }
}
