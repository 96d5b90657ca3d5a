/*
 * Empty marker class with no state and a no-argument constructor.
 */
package app.model;

public class SpareHolder {
  public SpareHolder() {}
}
