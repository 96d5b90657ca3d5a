/*
 * Mutable wrapper holding one long start time, set by the constructor.
 */
package app.model;

public class StartTimeHolder {
  public long startTime;

  public StartTimeHolder(final long startTime) {
    this.startTime = startTime;
  }
}
