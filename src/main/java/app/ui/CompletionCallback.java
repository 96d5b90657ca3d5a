/*
 * Single-method callback that signals, with no arguments, that some work has finished.
 */
package app.ui;

public interface CompletionCallback {
    void onComplete();
}
