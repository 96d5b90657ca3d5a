/*
 * Builds a RatingConfig from the device and app state, and opens the app's store page. The
 * constructor sets rtl from the locale's language and supportsRtl from the manifest RTL flag. It
 * also stores the caller's auto-open and theme choices, a store URL built from the package name,
 * and the tip text. RatingDialog reads these fields when reacting to taps and calls openMarket to
 * open the store.
 */
package app.rate.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import util.StringUtils;

import downloader.videodownloader.privatebrowser.R;

public class RatingHelper {
    public RatingConfig config = null;

    public RatingHelper(Context context, boolean isAutoOpenMarket, boolean isDarkTheme) {
        this.config = new RatingConfig();
        boolean rtl = false;
        // If reading the locale fails, the error is only logged and rtl stays false, so the stars
        // keep left-to-right counting.
        try {
            // an ISO 639 language code
            String lang = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
            rtl = lang.equals("ar") || lang.equals("iw") || lang.equals("fa") || lang.equals("ur");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.config.rtl = rtl;
        // Masking the flags gives true only when the manifest declares RTL support. Together with
        // rtl, it decides the mirrored star counting in StarClickListener.
        this.config.supportsRtl = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL;
        this.config.autoOpenMarket = isAutoOpenMarket;
        this.config.darkTheme = isDarkTheme;

        // The package name becomes the id query value of the details page.
        this.config.marketUrl = StringUtils.newBuilder("https://play.google.com/store/apps/details?id=").append(context.getPackageName()).toString();
        this.config.marketPackage = "com.android.vending";

        this.config.tip = context.getResources().getString(R.string.lib_rate_dialog_tip);
    }

    /**
     * First starts the URL limited to the store package. If that throws, for example with
     * ActivityNotFoundException when the store app is absent, it retries without a package so any
     * app that handles the URL can open it. A second failure is only logged.
     */
    public static void openMarket(Context context, RatingConfig config) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.marketUrl));
            if (!TextUtils.isEmpty(config.marketPackage)) {
                intent.setPackage(config.marketPackage);
            }
            context.startActivity(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                Intent it = new Intent("android.intent.action.VIEW", Uri.parse(config.marketUrl));
                it.setFlags(268435456);
                context.startActivity(it);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
