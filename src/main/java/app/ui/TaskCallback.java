/*
 * Single callback invoked when a task has finished.
 */
package app.ui;

public interface TaskCallback {
    void onFinished();
}
