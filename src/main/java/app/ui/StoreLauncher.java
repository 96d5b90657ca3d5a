/*
 * Routes a link or package name. For Play Store detail URLs, the text after a separator is fed
 * back through the router with a referrer. One-link URLs are posted on the EventBus, installed
 * packages are launched, and anything else opens the Play Store page, optionally with a referrer
 * supplied by the subclass. Also caches whether the version name marks an ".HW" build and exposes
 * debug-only settings.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.AppLogger;
import app.model.UrlHolder;
import analytics.DownloadFileUtils;
import util.StringUtils;
import app.ads.util.AdHelper;
import org.greenrobot.eventbus.EventBus;

public abstract class StoreLauncher {
    /**
     * Stays null until the first isNonHuaweiBuild call, then caches the answer for the life of the
     * process.
     */
    public static Boolean nonHuaweiFlag = null;

    public static boolean isNonHuaweiBuild(Context context) {
        if (nonHuaweiFlag == null) {
            String versionName = null;
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // True when the version name is missing or does not end in ".HW": "1.2.HW" gives false
            // and "1.2" gives true. A failed package lookup therefore counts as true.
            nonHuaweiFlag = TextUtils.isEmpty(versionName) || !versionName.endsWith(".HW");
        }
        return nonHuaweiFlag;
    }

    /**
     * Returns "" unless enableDebug is set. Indexes 1, 2 and 3 return bigCard, fullAd and
     * rvConfig, and any other index or an empty setting returns "".
     */
    public static String getSettingByIndex(Context context, int index) {
        String value = "";
        if (!UserSettings.getInstance(context).enableDebug) {
            return value;
        }
        // Putting default first does not change matching, because Java still jumps to the case
        // label that matches.
        switch (index) {
            default:
                return value;
            case 1:
                if (!TextUtils.isEmpty(UserSettings.getInstance(context).bigCard)) {
                    return UserSettings.getInstance(context).bigCard;
                }
                return value;
            case 2:
                if (!TextUtils.isEmpty(UserSettings.getInstance(context).fullAd)) {
                    return UserSettings.getInstance(context).fullAd;
                }
                return value;
            case 3:
                if (!TextUtils.isEmpty(UserSettings.getInstance(context).rvConfig)) {
                    return UserSettings.getInstance(context).rvConfig;
                }
                return value;
        }
    }

    public void openStoreLink(Context context, String link, boolean referrer) {
        try {
            // A null link throws here, and the outer handler reports it.
            if (link.startsWith("https://play.google.com/store/apps/details?id=")) {
                try {
                    if (!TextUtils.isEmpty(link)) {
                        String separator = AppLogger.decode("");
                        if (link.contains(separator)) {
                            // The text after the first occurrence of the separator is sent back
                            // through openStoreLink with referrer set, so it can itself be
                            // launched, posted or opened in the store.
                            String uri = link.substring(link.indexOf(separator) + 1, link.length());
                            if (!TextUtils.isEmpty(uri)) {
                                openStoreLink(context, uri, true);
                                DownloadFileUtils.logEvent(context, AppLogger.decode(""), uri);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (link.startsWith("https://go.onelink.me/app")) {
                EventBus.getDefault().post(new UrlHolder(link));
            } else if (FormatUtils.isAppInstalled(context, link)) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(link);
                if (launchIntent != null) {
                    context.startActivity(launchIntent);
                }
            } else {
                openPlayStorePage(context, link, referrer);
            }
        } catch (Exception e2) {
            // Any other failure on these paths is passed to StringUtils.reportException instead of
            // propagating.
            StringUtils.reportException(e2, context, e2);
        }
    }

    /**
     * Subclasses supply the value appended to the store URL when referrer is true.
     */
    public abstract String getReferrer(Context context);

    public void openPlayStorePage(Context context, String link, boolean referrer) {
        try {
            Intent i = new Intent(AppLogger.decode(""));
            StringBuilder stringBuilder;
            if (referrer) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("https://play.google.com/store/apps/details?id=");
                stringBuilder.append(link);
                stringBuilder.append(AppLogger.decode(""));
                stringBuilder.append(getReferrer(context));
                i.setData(Uri.parse(stringBuilder.toString()));
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append("https://play.google.com/store/apps/details?id=");
                stringBuilder.append(link);
                i.setData(Uri.parse(stringBuilder.toString()));
            }
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the
            // context is not an Activity.
            i.setFlags(268435456);
            // The intent is pinned to the Play Store app only when that app is installed;
            // otherwise any handler of the URI may open it.
            if (AdHelper.isPackageInstalled(context, "com.android.vending")) {
                i.setPackage("com.android.vending");
            }
            context.startActivity(i);
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        }
    }
}
