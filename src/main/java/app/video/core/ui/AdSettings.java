package app.video.core.ui;

import android.app.Activity;

import app.ui.UserSettings;

/** The ad ids typed into the test menu, used in place of the configured ones while debugging. */
public class AdSettings {
    /** type 1: the native card id; "" when not debugging or not set. */
    public static String getConfig(Activity activity, int type) {
        UserSettings settings = UserSettings.getInstance(activity);
        return settings.enableDebug && type == 1 ? settings.bigCard : "";
    }
}
