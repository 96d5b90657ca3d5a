/*
 * Adds close and release notifications, each given a Context, to start and failure callbacks.
 */
package ads;

import android.content.Context;

public interface AdCallbacks extends AdLifecycleListener {
    void onAdClosed(Context context);

    void onAdReleased(Context context);
}
