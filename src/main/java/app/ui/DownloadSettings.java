/*
 * Static helpers that read app settings from AdHelper's remote config, each with a local fallback.
 * They cover a cached pin-down flag, string settings that fall back to the company name or a
 * decoded default, and two checks for any configured JSON array entry inside a URL. Only
 * pinDownFlag is cached; every other call reads the config again.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import app.AppLogger;
import app.ads.util.AdHelper;

// ============================================================================
// DownloadSettings - App configuration/toggles
// ============================================================================

public class DownloadSettings {

    public static String cachedString;
    public static String defaultString = "";

    // Pin-down support: -1 = disabled, 1 = enabled, 0 = not yet queried
    public static int pinDownFlag;

    /**
     * Check if pin-down support is enabled (cached after first call).
     */
    public static boolean isPinDownEnabled(Context context) {
        // Queried only while the flag is 0, then stored as 1 or -1, so a config change after the
        // first call is not seen unless the field is reset.
        if (pinDownFlag == 0) {
            pinDownFlag = AdHelper.getConfigBoolean(context, "support_pin_down", true)
                    ? 1 : -1;
        }
        return pinDownFlag == 1;
    }

    /**
     * Get a string setting by key. Falls back to the company name.
     */
    public static String getSetting(Context context, String key) {
        // A null context returns an empty string rather than the company name.
        if (context == null) return "";
        String value = AdHelper.getConfigString(context, key, "");
        // An empty stored value falls back to the company name in the same way as a missing key.
        if (TextUtils.isEmpty(value)) {
            value = RemoteConfig.getCompanyName(context);
        }
        return value;
    }

    /**
     * Get the default setting value.
     */
    public static String getDefaultSetting(Context context) {
        String value = AdHelper.getConfigString(context, AppLogger.decode(""), "");
        if (TextUtils.isEmpty(value)) {
            value = AppLogger.decode("");
        }
        return value;
    }

    /**
     * Check if a URL matches any excluded cookie patterns.
     */
    public static boolean isExcludedCookie(Context context, String url) {
        try {
            // An empty URL returns before any config is read.
            if (TextUtils.isEmpty(url)) return false;
            String patterns = AdHelper.getConfigString(
                    context, "down_ex_cook", "");
            if (TextUtils.isEmpty(patterns)) return false;

            // The config value must be a JSON array of strings; malformed JSON is caught and the
            // method answers false. A match is any non-empty entry contained in the URL, ignoring
            // case; for example, entry "ABC" matches a URL containing "abc".
            JSONArray array = new JSONArray(patterns);
            for (int i = 0; i < array.length(); i++) {
                String pattern = array.optString(i);
                if (!TextUtils.isEmpty(pattern) &&
                        url.toLowerCase().contains(pattern.toLowerCase())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Get a fallback setting value.
     */
    public static String getFallbackSetting(Context context) {
        String value = AdHelper.getConfigString(context, AppLogger.decode(""), "");
        if (TextUtils.isEmpty(value)) {
            value = AppLogger.decode("");
        }
        return value;
    }

    /**
     * Check if a URL matches any blocked patterns.
     */
    public static boolean isBlockedUrl(Context context, String url) {
        try {
            if (TextUtils.isEmpty(url)) return false;
            // Uses the same matching as isExcludedCookie, but reads a different config key.
            String patterns = AdHelper.getConfigString(
                    context, "", "");
            if (TextUtils.isEmpty(patterns)) return false;

            JSONArray array = new JSONArray(patterns);
            for (int i = 0; i < array.length(); i++) {
                String pattern = array.optString(i);
                if (!TextUtils.isEmpty(pattern) &&
                        url.toLowerCase().contains(pattern.toLowerCase())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
