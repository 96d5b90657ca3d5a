/*
 * Mutable wrapper holding one int priority, set by the constructor.
 */
package app.model;

public class PriorityHolder {
  public int priority;

  public PriorityHolder(final int priority) {
    this.priority = priority;
  }
}
