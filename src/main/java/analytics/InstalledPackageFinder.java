/*
 * Returns the first installed package from a remotely configured JSON array of package names, or
 * an empty string when none is installed or the list is missing.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;

import app.ads.util.AdHelper;
import app.ui.FormatUtils;
import app.ui.RemoteConfig2;
import util.StringUtils;

import org.json.JSONArray;

public class InstalledPackageFinder extends RemoteConfig2 {

    /**
     * Caches the config value; while the config yields nothing, it stays empty and is read again
     * on each call.
     */
    public static String cachedPackageList = "";

    public static String getInstalledPackage(Context context) {
        if (TextUtils.isEmpty(cachedPackageList)) {
            cachedPackageList = AdHelper.getConfigString(context, "package_list", "");
        }

        String pkg = "";
        try {
            String packageListString = cachedPackageList;
            if (context != null && !TextUtils.isEmpty(packageListString)) {
                JSONArray packageList = new JSONArray(packageListString);
                for (int i = 0; i < packageList.length(); i++) {
                    pkg = packageList.getString(i);
                    if (FormatUtils.isAppInstalled(context, pkg)) {
                        return pkg;
                    }
                }
                // Reset so that a list with no installed entry returns empty rather than the last
                // name checked.
                pkg = "";
            }
        } catch (Exception e) {
            pkg = "";
            StringUtils.logError(e, context, e);
        }
        return pkg;
    }
}
