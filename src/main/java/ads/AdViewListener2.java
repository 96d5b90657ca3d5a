/*
 * Adds delivery of the ready ad View to the basic start and failure callbacks.
 */
package ads;

import android.content.Context;
import android.view.View;

public interface AdViewListener2 extends AdLifecycleListener {
    void onAdViewReady(Context context, View view);
}
