/*
 * Basic ad callbacks, reporting a start or a failure with an AdError.
 */
package ads;

import android.content.Context;

public interface AdLifecycleListener {
    void onAdFailed(Context context, app.adlib.base.model.AdError error);

    void onAdStart(Context context);
}
