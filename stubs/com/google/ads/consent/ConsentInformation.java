// Stand-in for the Google Mobile Ads Consent SDK's ConsentInformation (the Consent SDK is not served here). No consent
// server can be reached, so it keeps what an unanswered update leaves: the request is not known to come from the EEA.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /** False: no server answer ever placed the request in the EEA. */
    public synchronized boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
