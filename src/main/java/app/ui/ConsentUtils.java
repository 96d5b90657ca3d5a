/*
 * Consent helpers for ads: a cached check of whether the stored consent status is
 * NON_PERSONALIZED, a "?lang=" query built from the device locale, and listeners that report
 * consent updates, store an EEA flag, and set PERSONALIZED consent from a dialog's click or
 * cancel.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.ads.util.AdHelper;
import app.download.config.RemoteConfigManager;
import util.StringUtils;

import java.util.Locale;

public class ConsentUtils {
    /**
     * -1 means not computed yet, 1 means non-personalized and 0 anything else; isNonPersonalized
     * fills it once and nothing here resets it, so a later setConsentStatus call leaves the cached
     * answer unchanged.
     */
    public static int consentStatus = -1;
    public static RemoteConfigManager consentForm;
    public static boolean consentFlag;

    public static boolean isNonPersonalized(Context context) {
        if (consentStatus == -1) {
            consentStatus = (AdHelper.getConsentStatus(context) == ConsentStatus.NON_PERSONALIZED) ? 1 : 0;
        }
        return consentStatus == 1;
    }

    /**
     * Returns "" when the locale or its language is missing; otherwise it passes "?lang=" with the
     * language, plus "_" and the country when one exists, e.g. the pieces "en", "_", "US" for an
     * en-US locale.
     */
    public static String buildLanguageQuery(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            return "";
        }
        String language = locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            return "";
        }
        String country = locale.getCountry();
        return StringUtils.concat("?lang=", !TextUtils.isEmpty(country) ? StringUtils.join(language, "_", country) : language);
    }

    public static class ConsentUpdateListener implements ConsentInfoUpdateListener {
        public final Context context;

        public ConsentUpdateListener(Context context) {
            this.context = context;
        }

        @Override
        public void onConsentInfoUpdated(ConsentStatus status) {
            CrashReporter reporter = CrashReporter.getInstance();
            ConsentInformation information = ConsentInformation.getInstance(this.context);
            boolean inEea;
            synchronized (information) {
                inEea = information.isRequestLocationInEeaOrUnknown();
            }
            reporter.report(this.context, "Consent:" + status.name() + "#" + inEea);
            ConsentInformation latest = ConsentInformation.getInstance(this.context);
            // eeaFlag is 1 when the location is in the EEA or unknown; XOR 1 stores the opposite,
            // so true gives eea_status 0 and false gives 1.
            int eeaFlag;
            synchronized (latest) {
                eeaFlag = latest.isRequestLocationInEeaOrUnknown() ? 1 : 0;
            }
            // stored inverted
            AdHelper.getServerConfigPrefs(context).edit().putInt("eea_status", eeaFlag ^ 1).apply();
        }

        @Override
        public void onFailedToUpdateConsentInfo(String errorDescription) {
            // On failure only a report is sent, so any stored eea_status keeps its previous value.
            CrashReporter.getInstance().report(this.context, "Consent:" + errorDescription);
        }
    }

    public static class PersonalizedClickListener implements View.OnClickListener {
        public final Context context;
        public final AlertDialog dialog;

        public PersonalizedClickListener(Context context, AlertDialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            AdHelper.setConsentStatus(this.context, ConsentStatus.PERSONALIZED);
            this.dialog.dismiss();
        }
    }

    /**
     * Cancelling the dialog records PERSONALIZED consent, the same result as
     * PersonalizedClickListener's click.
     */
    public static class PersonalizedCancelListener implements DialogInterface.OnCancelListener {
        public final Context context;

        public PersonalizedCancelListener(Context context) {
            this.context = context;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            AdHelper.setConsentStatus(this.context, ConsentStatus.PERSONALIZED);
            dialog.dismiss();
        }
    }
}
