/*
 * Single-method callback invoked with no arguments when some work finishes.
 */
package analytics;

public interface FinishCallback {
    public void onFinish();
}
