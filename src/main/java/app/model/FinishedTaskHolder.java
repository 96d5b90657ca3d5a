/*
 * Mutable wrapper holding a single DownloadTask reference given to the constructor.
 */
package app.model;

import analytics.DownloadTask;

public class FinishedTaskHolder {
  public DownloadTask task;

  public FinishedTaskHolder(final DownloadTask task) {
    this.task = task;
  }
}
