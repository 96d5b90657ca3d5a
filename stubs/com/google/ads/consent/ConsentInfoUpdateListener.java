// Stand-in for the Google Mobile Ads Consent SDK's ConsentInfoUpdateListener (the Consent SDK is not served here).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
