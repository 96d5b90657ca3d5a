/*
 * Caches two text configurations read from files in a "down_js_promote" folder under the app's
 * files directory, and uses the second one to test URLs. Both accessors load the files lazily
 * while their static field is still null, then replace a remaining null with "", so a failed or
 * absent load is not retried later. matchesPromoPattern parses the second text as a JSON object
 * holding an array of regular expressions, while getPromoConfig hands out the first text unparsed.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import app.AppLogger;
import app.ads.util.AdHelper;

import com.zj.lib.zoe.ZoeUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoConfig {

    public static PromoConfig instance;

    private static final String PROMO_DIR = "down_js_promote";

    public static String promoJsonPrimary;
    public static String promoJsonSecondary;

    public static boolean matchesPromoPattern(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            if (promoJsonSecondary == null) {
                loadPromoFiles(context);
            }
            if (promoJsonSecondary == null) {
                promoJsonSecondary = "";
            }

            String config = promoJsonSecondary;
            if (TextUtils.isEmpty(config)) {
                return false;
            }

            // A missing array makes optJSONArray return null and length() throw. That, bad JSON
            // and an invalid pattern are all caught, returning false and skipping any patterns not
            // yet tried.
            JSONArray jsonArray = new JSONObject(config).optJSONArray(AppLogger.decode(""));
            final int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                String reg = jsonArray.optString(i);
                if (TextUtils.isEmpty(reg)) {
                    continue;
                }

                final boolean matches = url.toLowerCase().matches(reg);
                if (matches) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getPromoConfig(Context context) {
        if (promoJsonPrimary == null) {
            loadPromoFiles(context);
        }
        if (promoJsonPrimary == null) {
            promoJsonPrimary = "";
        }
        return promoJsonPrimary;
    }

    public static PromoConfig getInstance() {
        synchronized (PromoConfig.class) {
            if (instance == null) {
                instance = new PromoConfig();
            }
            return instance;
        }
    }

    /**
     * Returns the folder File even when it could not be created; callers must check exists()
     * themselves.
     */
    public File getPromoDir(Context context, String dir) {
        File promoDir = new File(context.getFilesDir() + "/" + dir + "/");
        if (!promoDir.exists()) {
            promoDir.mkdirs();
            if (!promoDir.isDirectory()) {
                promoDir.mkdirs();
            }
        }
        return promoDir;
    }

    /**
     * Reads the promotion JSON from the stored user setting and from the remote config value,
     * using a decoded alternate key when debug mode is on. Parse errors are caught and printed, so
     * run ends quietly on malformed input.
     */
    public static class PromoPrefetchTask implements Runnable {

        public final Context context;

        public PromoPrefetchTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                String promoJsUrl = UserSettings.getInstance(context).jsPromoteConfig;
                if (!TextUtils.isEmpty(promoJsUrl)) {
                    JSONObject jsonObject = new JSONObject(promoJsUrl);
                    jsonObject.optInt("version", 0);
                }
                String key = "js_promote_config";
                if (UserSettings.getInstance(context).enableDebug) {
                    key = AppLogger.decode("");
                }
                String adConfig = AdHelper.getAdConfigValue(key, "");
                if (!TextUtils.isEmpty(adConfig)) {
                    JSONObject jsonObject = new JSONObject(adConfig);
                    jsonObject.optInt("version", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads each file only if it exists. When the native library is not loaded or the read throws,
     * the matching field is set to null, replacing any earlier value. A missing file leaves its
     * field untouched.
     */
    public static void loadPromoFiles(Context context) {
        try {
            File promoDir = getInstance().getPromoDir(context, PROMO_DIR);
            if (promoDir.exists()) {
                File filePrimary = new File(promoDir, AppLogger.decode(""));
                if (filePrimary.exists()) {
                    String primaryPath = filePrimary.getAbsolutePath();
                    String primaryContent = null;
                    try {
                        // the native reader is only usable once the library is loaded
                        if (ZoeUtils.libLoaded) {
                            primaryContent = ZoeUtils.readFileNative(primaryPath);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    promoJsonPrimary = primaryContent;
                }
                File filePromoBlock = new File(promoDir, AppLogger.decode(""));
                if (filePromoBlock.exists()) {
                    String blockPath = filePromoBlock.getAbsolutePath();
                    String blockContent = null;
                    try {
                        if (ZoeUtils.libLoaded) {
                            blockContent = ZoeUtils.readFileNative(blockPath);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    promoJsonSecondary = blockContent;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
