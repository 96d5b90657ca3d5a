/*
 * Marker class with no fields, only a no-argument constructor.
 */
package app.model;

public class NullHolder {
  public NullHolder() {}
}
