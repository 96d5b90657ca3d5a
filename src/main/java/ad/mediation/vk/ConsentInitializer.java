/*
 * Copies the stored consent status into PrivacySettings.userConsent once per process. The
 * interstitial and native banner adapters call initConsent at the start of each load, after their
 * argument checks.
 */
package ad.mediation.vk;

import android.content.Context;

import app.ads.util.AdHelper;
import app.sdk.privacy.shared.settings.PrivacySettings;

import com.google.ads.consent.ConsentStatus;

public class ConsentInitializer {
    public static boolean initialized = false;

    public static final String interstitialAdapterName = VkInterstitialAdapter.class.getName();
    public static final String secondAdapterName = VKNativeCard.class.getName();
    public static final String nativeBannerAdapterName = VkNativeBannerAdapter.class.getName();

    // Stores the personalized-ads consent only on the first call
    public static void initConsent(Context context) {
        if (!initialized) {
            // Any status other than NON_PERSONALIZED counts as consent, including an unknown one.
            PrivacySettings.userConsent = AdHelper.getConsentStatus(context) != ConsentStatus.NON_PERSONALIZED;
            initialized = true;
        }
    }
}
