/*
 * Callback that receives a single boolean whenever it is invoked.
 */
package ads;

public interface StatusListener {
    void onStatusChanged(boolean z);
}
