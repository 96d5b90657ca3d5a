// Stand-in for Meta's Audience Network SDK (not served here): initializing only records that it was asked; no ad loads.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static synchronized void initialize(Context context) {
        initialized = true;
        Log.d("AudienceNetworkAds", "initialize: no ad network here");
    }

    public static synchronized boolean isInitialized(Context context) {
        return initialized;
    }
}
