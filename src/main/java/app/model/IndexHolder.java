/*
 * Mutable wrapper holding one int index, set by the constructor.
 */
package app.model;

public class IndexHolder {
  public int index;

  public IndexHolder(final int index) {
    this.index = index;
  }
}
