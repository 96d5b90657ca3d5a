/*
 * Mutable wrapper holding a single DownloadTask reference passed in at construction.
 */
package app.model;

import analytics.DownloadTask;

public class PausedTaskHolder {
  public DownloadTask task;

  public PausedTaskHolder(final DownloadTask task) {
    this.task = task;
  }
}
