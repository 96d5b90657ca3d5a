// Stand-in for orhanobut Logger 1.x (not served here): writes debug lines to android.util.Log under the tag set by init, unless the level is NONE.
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {

    private static final Settings settings = new Settings();

    private Logger() {
    }

    public static Settings init(String tag) {
        settings.tag = tag;
        return settings;
    }

    public static void d(String message, Object... args) {
        if (settings.logLevel == LogLevel.NONE) {
            return;
        }
        Log.d(settings.tag, args == null || args.length == 0 ? message : String.format(message, args));
    }
}
