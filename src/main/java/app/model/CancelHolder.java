/*
 * Marker class with no state and only a no-argument constructor.
 */
package app.model;

public class CancelHolder {
  public CancelHolder() {}
}
