package app.ui;

import android.content.Context;

/** Finds the WhatsApp app (or WhatsApp Business) installed on the device. */
public class WhatsAppHelper {
    public static final String[] PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};

    /** The WhatsApp app found by the last isInstalled call, or null. */
    public static DetectedApp detectedApp;

    public static boolean isInstalled(Context context) {
        detectedApp = null;
        for (String pkg : PACKAGES) {
            if (FormatUtils.isAppInstalled(context, pkg)) {
                detectedApp = new DetectedApp(pkg);
                return true;
            }
        }
        return false;
    }

    public static class DetectedApp {
        public final String packageName;

        public DetectedApp(String packageName) {
            this.packageName = packageName;
        }
    }
}
