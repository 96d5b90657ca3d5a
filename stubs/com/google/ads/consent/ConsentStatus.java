// Stand-in for the Google Mobile Ads Consent SDK's ConsentStatus (the Consent SDK is not served here).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
