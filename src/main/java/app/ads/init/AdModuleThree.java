package app.ads.init;

import android.app.Activity;

import ads.BaseAdWrapper;
import mediation.AdSource;
import util.StringUtils;

/**
 * The third Audience Network adapter, named in the ad request lists. Its ad network is not reachable in this build: every
 * load reports "no fill" to the listener.
 */
public class AdModuleThree extends BaseAdWrapper {
    @Override
    public void load(Activity activity, AdSource request, AdEventListener listener) {
        StringUtils.reportFailure("AdModuleThree: no fill", listener, activity);
    }

    @Override
    public void show(Activity activity) {
    }

    @Override
    public String getAdType() {
        return "AdModuleThree";
    }
}
