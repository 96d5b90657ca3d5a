/*
 * Single-method callback fired with no arguments once some work is done.
 */
package analytics;

public interface DoneCallback {
    void onDone();
}
