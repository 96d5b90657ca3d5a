/*
 * Snapshot of a download task's id, target path, status, byte counts and speed, copied once in the
 * constructor. Later changes to the task are not reflected here.
 */
package app.model;

import analytics.LongPair;
import app.media.extract.MediaLinkParser;

public class DownloadInfo {
  public byte status;
  public String fileName;
  public int taskId;
  public long totalBytes, downloadedBytes, speed;
  public com.liulishuo.filedownloader.BaseDownloadTask task;
  public boolean selected;

  public DownloadInfo(com.liulishuo.filedownloader.BaseDownloadTask task) {

    // With a null task every field keeps its default of zero, null or false.
    if (task == null) return;

    this.task = task;
    taskId = task.getId();
    fileName = task.getTargetFilePath();

    status = task.getStatus();
    totalBytes = task.getLargeFileTotalBytes();
    downloadedBytes = task.getLargeFileSoFarBytes();

    // The parser's estimate is looked up by file path; a result of zero or less triggers the
    // fallback below.
    speed = MediaLinkParser.estimateSpeed(fileName, downloadedBytes);
    // fall back to the task's own value, scaled by 1024
    if (speed <= 0) speed = task.getSpeed() * 1024;

    // A negative result is stored as positive, so -2048 becomes 2048.
    this.speed = Math.abs(speed);

    if (MediaLinkParser.hasSpeedSample(fileName)) {
      LongPair sample = MediaLinkParser.speedSamples.get(fileName);
    }
  }
}
