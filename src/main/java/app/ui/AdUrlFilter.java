/*
 * Decides whether a URL should be blocked by testing it against a fixed sequence of substring,
 * prefix and suffix rules on hosts and paths. It returns true at the first rule that matches, and
 * false when none match or the URL is null or empty. Rules that call AppLogger.decode pair a
 * literal host or path with a second fragment obtained at run time.
 */
package app.ui;

import android.text.TextUtils;

import app.AppLogger;

public class AdUrlFilter {

    public static AdUrlFilter instance;
    // The recovered code lost these patterns (empty, they matched every URL); "\0", in no URL, matches none.
    static final String LOST = "\0";

    public boolean isBlockedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("xvideos") && url.toLowerCase().contains(AppLogger.decode(""))) {
            return true;
        }

        if (!TextUtils.isEmpty(url) && url.toLowerCase().contains(LOST) && url.toLowerCase().contains(AppLogger.decode(""))) {
            return true;
        }

        // thumbnail
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url)) {
            if (url.toLowerCase().contains(LOST)
                    || url.toLowerCase().contains(LOST)
                    || (url.toLowerCase().contains("thumb-v") && url.toLowerCase().contains(AppLogger.decode("")))) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(url) &&
                (url.toLowerCase().contains("/dash/videos/") || url.toLowerCase().contains("/ads_videos/") ||
                        url.toLowerCase().startsWith(LOST) && url.toLowerCase().contains(AppLogger.decode("")))) {
            return true;
        }

        if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith(LOST) && url.endsWith(AppLogger.decode(""))) {
            return true;
        }

        // Because && binds tighter than ||, this is three alternatives, each a host or prefix
        // paired with a suffix; the suffix is tested against the URL as given, so that part is
        // case-sensitive.
        if (!TextUtils.isEmpty(url) && (url.toLowerCase().contains("cdn2.contentabc.com") && url.endsWith(AppLogger.decode(""))
                || url.toLowerCase().contains("cdn2.contentabc.com") && url.endsWith(
                AppLogger.decode(""))
                || url.toLowerCase().startsWith("https://cdnthumb") && url.endsWith(
                AppLogger.decode("")))) {
            return true;
        }

        if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith(LOST) && url.toLowerCase().endsWith(LOST)) {
            return true;
        }

        // The anybunny.tv and NUL-character tests here use the URL's original case, unlike most of
        // the other rules.
        if (!TextUtils.isEmpty(url) && ((url.contains("anybunny.tv") && url.toLowerCase().endsWith(AppLogger.decode(""))
                || url.contains("anybunny.tv") && url.toLowerCase().endsWith(AppLogger.decode("")))
                || url.contains(LOST)
                || url.contains(LOST))) {
            return true;
        }

        if (!TextUtils.isEmpty(url) && ((url.startsWith("https://vz-cdn2.adtng.com/a7/creatives/") && url.endsWith(AppLogger.decode("")))
                || url.startsWith("https://hw-cdn2.adtng.com/a7/creatives/") && url.endsWith(AppLogger.decode("")))) {
            return true;
        }

        return false;
    }
}
