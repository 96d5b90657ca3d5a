/*
 * Stateless marker class whose only member is a no-argument constructor.
 */
package app.model;

public class PauseHolder {
  public PauseHolder() {}
}
