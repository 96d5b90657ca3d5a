/*
 * Stateless marker class; its only member is a no-argument constructor.
 */
package app.model;

public class RetryHolder {
  public RetryHolder() {}
}
