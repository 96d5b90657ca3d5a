package common.log.util;

import android.util.Log;

/** Debug log output: writes a line to the Android log. */
public class DebugLog {
    public static final String TAG = "DebugLog";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
