package ads;

import android.app.Activity;
import android.content.Context;

import app.adlib.base.model.AdError;
import lib.promo.ad.model.AdRequestList;

/**
 * Loads and shows an interstitial ad. No ad network is reachable in this build, so a load
 * ends in "no fill" (reported to the list's listener) and show() answers "not shown".
 */
public class ContentLoader {
    public static final String NO_FILL = "no fill";

    public final AdRequestList sources;
    public AdLifecycleListener listener;
    public AdInstance adInstance;
    public BaseAdWrapper adWrapper;

    public ContentLoader(Activity activity, AdRequestList sources, boolean preload) {
        this.sources = sources;
        this.listener = sources != null ? sources.listener : null;
        if (listener != null) {
            listener.onAdFailed(activity, new AdError(NO_FILL));
        }
    }

    public boolean isLoaded() {
        return adInstance != null;
    }

    public void show(Context context, AdConfigLoader.LoadResultCallback callback) {
        show(context, callback, false, 0);
    }

    /** Shows the loaded ad, waiting at most timeoutMs; the callback learns whether it showed. */
    public void show(Context context, AdConfigLoader.LoadResultCallback callback, boolean debug, int timeoutMs) {
        if (callback != null) {
            callback.onLoadResult(false);
        }
    }
}
