/*
 * Reports whether the app may post notifications. On API 24 (N) and above it asks
 * NotificationManager directly. On older releases it reads the hidden OP_POST_NOTIFICATION op code
 * through reflection and calls checkOpNoThrow for the app's uid and package name.
 */
package app.rate;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

public final class NotificationPermissionChecker {
    public Context context;
    public final NotificationManager notificationManager;

    static {
        new HashSet<>();
    }

    public NotificationPermissionChecker(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public boolean isNotificationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return notificationManager.areNotificationsEnabled();
        } else {
            AppOpsManager appOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                        Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the argument passed to get is ignored; the value read is
                // the op code handed to checkOpNoThrow.
                int value = (int) opPostNotificationValue.get(Integer.class);
                // The op counts as allowed only when the mode is exactly MODE_ALLOWED, so any
                // other mode returns false.
                return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                // Any reflection or runtime failure counts as enabled, so devices that lack these
                // hidden members report true.
                return true;
            }


        }
    }
}
