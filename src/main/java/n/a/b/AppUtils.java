package n.a.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;

import util.StringUtils;

import app.ui.MainViewController;

import app.ui.FormatUtils;

import player.abhishek.xdplayer.share.ShareProvider;

public class AppUtils {
    /* Opens the store page of the given package */
    public static void openInPlayStore(Context context, String packageName, String params) {
        // Reads the shared MainViewController instance; with no instance or no callbacks, nothing
        // is blocked and no referrer is added.
        final MainViewController.ViewCallbacks callbacks = MainViewController.instance != null ? MainViewController.instance.callbacks : null;
        if(callbacks!=null && callbacks.isStoreRedirectBlocked())return; //if redirecting is blocked,then do not proceed
        String marketUrl = StringUtils.concat("market://details?id=", packageName);
        String plainUrl = StringUtils.concat("https://play.google.com/store/apps/details?id=", packageName);

        if (MainViewController.instance != null && MainViewController.instance.callbacks != null
                && MainViewController.instance.callbacks.getReferrerSource() != null) {
            // The referrer is appended after "utm_source%3D", the percent-encoded form of
            // "utm_source=", so source "abc" gives "...&referrer=utm_source%3Dabc".
            plainUrl = StringUtils.concatBuilder(plainUrl, "&referrer=utm_source%3D").append(MainViewController.instance.callbacks.getReferrerSource())
                    .toString();
            marketUrl = StringUtils.concatBuilder(marketUrl, "&referrer=utm_source%3D").append(MainViewController.instance.callbacks.getReferrerSource())
                    .toString();
        }

        // params goes on as given, after any referrer, to both URLs alike.
        marketUrl = StringUtils.concat(marketUrl, params);
        plainUrl = StringUtils.concat(plainUrl, params);

        if (FormatUtils.isAppInstalled(context, "com.android.vending")) {
            try {
                Uri uri = Uri.parse(marketUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is set on every attempt because the context need not be an Activity,
                // and starting an activity from a non-Activity context without it fails.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The first try targets the Play Store's activity class by name with the market
                // URL. Any exception falls through to the https URL limited to the Play Store
                // package, then to the https URL for any handler.
                intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception genericException) {
                genericException.printStackTrace();
                try {
                    Uri uri = Uri.parse(plainUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.android.vending");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Uri uri = Uri.parse(plainUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        context.startActivity(intent);
                    } catch (Exception genericException2) {
                        genericException2.printStackTrace();
                    }
                }
            }
        } else {
            // Without the Play Store only the https URL is tried, and the system picks the
            // handler.
            try {
                Uri uri = Uri.parse(plainUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts null; a failing close is printed and never propagated, so it can be called from
     * finally blocks.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Share a file using intent;
     *
     */
    public static boolean shareFile(String packageName, Activity activity, String filepath,String mimeType){
        // Returns false for a null path or activity, and also when startActivity throws, for
        // example when no app in packageName matches. True means the intent started.
        if(filepath==null || activity==null)return false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = ShareProvider.getUri(new File(filepath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // addFlags must come after setFlags, which replaces all flags. The grant lets the
        // receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(packageName);
        try{
            activity.startActivity(intent);
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
