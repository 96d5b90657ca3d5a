/*
 * Lazily created singleton that starts activities outside the app: viewing a url, a package's
 * store page, or an installed app. launchPackage falls back to openStoreLink. That method picks a
 * market or web store url and passes it to openUrl, which retries without the package when a start
 * pinned to the store app fails.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens links, store pages and other apps. */
public class SettingsHelper {
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";
    public static SettingsHelper instance;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized SettingsHelper getInstance() {
        if (instance == null) {
            instance = new SettingsHelper();
        }
        return instance;
    }

    public void openUrl(Context context, String url) {
        openUrl(context, url, false);
    }

    /** Opens the url outside the app; with inPlayStore, in the Play Store app when it is installed. */
    public void openUrl(Context context, String url, boolean inPlayStore) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the start work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is pinned to the store app only when the caller asks for it and the app is
        // installed.
        if (inPlayStore && FormatUtils.isAppInstalled(context, PLAY_STORE_PACKAGE)) {
            intent.setPackage(PLAY_STORE_PACKAGE);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The retry only runs when a package was set, and then any app that handles the url
            // may open it. A url that no app handles is dropped without a message.
            if (intent.getPackage() != null) {
                intent.setPackage(null);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /** Opens the store page of the package. */
    public void openStoreLink(Context context, String packageName, boolean inPlayStore) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String url = FormatUtils.isAppInstalled(context, PLAY_STORE_PACKAGE)
                ? "market://details?id=" + packageName
                : "https://play.google.com/store/apps/details?id=" + packageName;
        openUrl(context, url, inPlayStore);
    }

    /** Starts the installed app, or opens its store page when it is not installed. */
    public void launchPackage(Context context, String packageName, boolean inPlayStore) {
        // A null result means the package is not installed or has no launcher activity, and the
        // store page is opened instead.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(launch);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        openStoreLink(context, packageName, inPlayStore);
    }
}
