package ads.util;

import android.app.Activity;

import ads.BaseAdWrapper;
import mediation.AdSource;
import util.StringUtils;

/**
 * The first self-promotion native adapter, named in the ad request lists. Its ad network is not reachable in this build: every
 * load reports "no fill" to the listener.
 */
public class FirstComponent extends BaseAdWrapper {
    @Override
    public void load(Activity activity, AdSource request, AdEventListener listener) {
        StringUtils.reportFailure("FirstComponent: no fill", listener, activity);
    }

    @Override
    public void show(Activity activity) {
    }

    @Override
    public String getAdType() {
        return "FirstComponent";
    }
}
