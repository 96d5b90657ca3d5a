/*
 * Callback with one no-argument method, used to tell an implementer that something has changed.
 */
package app.statussaver;

public interface SelectionListener {
    void onUpdate();
}
