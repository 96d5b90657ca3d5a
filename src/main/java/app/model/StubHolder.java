/*
 * Marker class without fields, having only a no-argument constructor.
 */
package app.model;

public class StubHolder {
  public StubHolder() {}
}
