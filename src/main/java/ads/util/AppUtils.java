/*
 * Holds the class names of two components and checks whether a package is known to the package
 * manager.
 */
package ads.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppUtils {

    //拿到名字
    public static final String firstClassName = FirstComponent.class.getName();
    public static final String secondClassName = SecondComponent.class.getName();

    //检查是否安装
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Any error or exception, such as NameNotFoundException for an unknown name, leaves
            // packageInfo null, so the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Error | Exception e) { }
        if (packageInfo != null) {
            return true;
        }
        // A missing package is logged at error level with its name before false is returned.
        Log.e("AppUtils", "No:" + packageName);
        return false;
    }
}
