package ads;

import android.app.Activity;
import android.view.View;

import app.adlib.base.model.AdError;
import lib.promo.ad.model.AdRequestList;

/**
 * Loads a banner or native ad from a list of sources. No ad network is reachable in this
 * build, so every load ends in "no fill", reported to the list's listener.
 */
public class AdLoader {
    public static final String NO_FILL = "no fill";

    public final AdRequestList sources;
    public final boolean autoRefresh;
    public RefreshableAd refreshableAd;
    public BaseAdWrapper adWrapper;
    public View activeAd;

    public AdLoader(Activity activity, AdRequestList sources, boolean autoRefresh) {
        this.sources = sources;
        this.autoRefresh = autoRefresh;
        if (sources != null && sources.listener != null) {
            sources.listener.onAdFailed(activity, new AdError(NO_FILL));
        }
    }

    public void destroy(Activity activity) {
        refreshableAd = null;
        adWrapper = null;
        activeAd = null;
    }
}
