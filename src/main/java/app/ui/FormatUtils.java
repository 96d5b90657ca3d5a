/*
 * Static helpers used across the UI: they read the app's private preferences, check installed
 * packages, read screen metrics and dark or RTL state, format durations, dates and sizes, and move
 * files into and out of the media store. The public static fields hold UI state that other classes
 * set and read here through isBlocked, suggestionsDisabled and recordUrl. Sharing and copying
 * build on the lower helpers: getContentUri supplies the uri a share intent carries, and scanFile
 * makes a finished copy visible in the media store.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import analytics.DownloadTask;

/** Static helpers: screen size, installed packages, media-store scans, file uris, formatting. */
public class FormatUtils {
    /**
     * Every getPreferences call opens the private preferences file of this name, so renaming it
     * would leave values stored under the old name unread.
     */
    public static final String PREFS_NAME = "downloader_prefs";
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /** Page-url patterns the link helper fills once from remote config. */
    public static ArrayList<String> urlPatterns;
    /** Set while the address-bar drop-down must not be refiltered. */
    public static boolean blocked;
    /** Set when the address bar must not offer search suggestions. */
    public static boolean noSuggestions;
    /** The last page url whose resources were loaded. */
    public static String lastRecordedUrl;

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context or an empty name gives false before the package manager is asked.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that case gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** In-app purchases need the Play Store app on the device. */
    public static boolean isBillingAvailable(Context context) {
        return isAppInstalled(context, PLAY_STORE_PACKAGE);
    }

    public static boolean isDarkMode(Context context) {
        // uiMode packs several fields, and the mask keeps only the night bits, so an undefined
        // night mode counts as not dark.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isRtl() {
        // The direction comes from the default locale, not from any view's own layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** From Android O on, a download service must run in the foreground. */
    public static boolean isForegroundServiceRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static float getDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Hiding needs the window token of a view in the window; a null view or a missing
            // service does nothing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isBlocked() {
        return blocked;
    }

    public static boolean suggestionsDisabled() {
        return noSuggestions;
    }

    public static void recordUrl(Context context, String url) {
        // An empty url leaves lastRecordedUrl at the previous page.
        if (!TextUtils.isEmpty(url)) {
            lastRecordedUrl = url;
        }
    }

    public static boolean isUrlAllowed(Activity activity, String url) {
        // UrlBlocker.isBlocked returns false for an empty url or an empty host set, so such urls
        // count as allowed here.
        return !UrlBlocker.getInstance().isBlocked(activity, url);
    }

    /** Milliseconds as mm:ss, or h:mm:ss from one hour on. */
    public static String formatDuration(long millis) {
        // Integer division drops leftover milliseconds: 3,725,000 ms is 3725 s, giving hours 1,
        // minutes 125 / 60 = 2 and seconds 5, so "1:02:05"; 65,000 ms gives "01:05". Locale.US
        // keeps ASCII digits.
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String formatDate(long time) {
        // A new formatter on each call, so callers share no formatter state; it uses the default
        // locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /** A content uri through the app's FileProvider ("<package>.fileprovider"), or a file uri. */
    public static Uri getContentUri(Context context, File file, String packageName) {
        // An empty packageName falls back to the app's own package. getUriForFile throws
        // IllegalArgumentException when that authority is not declared or does not cover the file;
        // the code then tries the app's own authority and, as a last resort, a plain file uri.
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        try {
            return FileProvider.getUriForFile(context, pkg + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e2) {
                return Uri.fromFile(file);
            }
        }
    }

    /** Adds the file to the media store so galleries and players see it. */
    public static void scanFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        // The application context keeps the scan from holding the caller. A null mime type leaves
        // the type to the scanner, a null callback means no completion notice, and the scan runs
        // asynchronously.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /** Drops the file's row from the media store. */
    public static void removeFromGallery(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // Only rows whose DATA column equals the path exactly are deleted; the file on disk
            // stays. Any exception is logged and swallowed.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Copies src to dest (creating its folder) and adds the copy to the media store. */
    public static void copyFile(Activity activity, File src, File dest) {
        File parent = dest.getParentFile();
        // FileOutputStream fails when the folder is missing, so missing parent folders are made
        // first.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            // Only the n bytes that were read are written, because a read may fill only part of
            // the 8 KiB buffer.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partial copy is deleted and the scan is skipped, so a
            // half-written file is not added to the media store.
            dest.delete();
            return;
        }
        // The scan runs only after try-with-resources has closed both streams.
        scanFile(activity, dest.getAbsolutePath());
    }

    /** Sends the file to WhatsApp when it is installed, otherwise through the share chooser. */
    public static void shareToWhatsApp(Activity activity, DownloadTask task, String packageName) {
        try {
            File file = task.getFile(activity);
            Intent intent = new Intent(Intent.ACTION_SEND);
            String type = activity.getContentResolver().getType(getContentUri(activity, file, packageName));
            intent.setType(TextUtils.isEmpty(type) ? "*/*" : type);
            intent.putExtra(Intent.EXTRA_STREAM, getContentUri(activity, file, packageName));
            // The receiving app needs this grant to open the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // isInstalled also sets WhatsAppHelper.detectedApp to the first package it finds, so
            // that field must be read right after this call.
            if (WhatsAppHelper.isInstalled(activity)) {
                intent.setPackage(WhatsAppHelper.detectedApp.packageName);
                activity.startActivity(intent);
            } else {
                // A null title leaves the system's default chooser heading. Any failure, including
                // no app for the intent, is logged and nothing is shown.
                activity.startActivity(Intent.createChooser(intent, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
