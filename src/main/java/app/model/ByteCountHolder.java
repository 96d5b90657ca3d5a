/*
 * Mutable wrapper holding one long byte count, set by the constructor.
 */
package app.model;

public class ByteCountHolder {
  public long byteCount;

  public ByteCountHolder(final long byteCount) {
    this.byteCount = byteCount;
  }
}
