/*
 * Callback interface that adds onAdViewReady, which delivers a built ad view, to the
 * AdLifecycleListener callbacks.
 */
package ads;

import android.content.Context;
import android.view.View;

public interface AdViewListener extends AdLifecycleListener {

    void onAdViewReady(Context context, View bannerView);

}
