/*
 * Mutable pair of a name and an int index, both set at construction.
 */
package app.model;

public class NamedIndexHolder {
  public String name;
  public int index;

  public NamedIndexHolder(final String name, final int index) {
    this.name = name;
    this.index = index;
  }
}
