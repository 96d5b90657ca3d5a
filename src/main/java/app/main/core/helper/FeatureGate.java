package app.main.core.helper;

import android.app.Activity;

import app.ads.util.AdHelper;

/** Whether the remote config lets the recommended-sites page add the sites it serves. */
public class FeatureGate {
    public static boolean isEnabled(Activity activity) {
        return activity != null && AdHelper.getConfigBoolean(activity, "enable_remote_sites", true);
    }
}
