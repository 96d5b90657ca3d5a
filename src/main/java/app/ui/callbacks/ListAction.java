/*
 * Entry for a list dialog with a fixed priority and an enabled flag. The flag is true when the
 * one-argument constructor is used, and subclasses supply run.
 */
package app.ui.callbacks;

// An action offered in a list dialog
public abstract class ListAction {
  public final int priority;
  public boolean enabled = true;

  public ListAction(final int priority, final boolean enabled) {
    this.priority = priority;
    this.enabled = enabled;
  }

  public ListAction(final int priority) {
    this.priority = priority;
  }

  public abstract void run();
}
