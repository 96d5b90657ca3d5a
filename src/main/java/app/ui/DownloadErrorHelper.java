package app.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * The last failure of each download, by file path: its code (1 network error, 2 not enough
 * space, 3 connection failed, 4 waiting for Wi-Fi) and message.
 */
public class DownloadErrorHelper {
    public static final HashMap<String, Integer> errorCodes = new HashMap<>();
    public static final HashMap<String, String> errorMessages = new HashMap<>();

    public static synchronized void recordFailure(String path, int code, String message) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        errorCodes.put(path, code);
        errorMessages.put(path, message);
    }

    public static synchronized int getErrorCode(Activity activity, String path) {
        Integer code = path == null ? null : errorCodes.get(path);
        return code == null ? 0 : code;
    }

    public static synchronized String getErrorMessage(String path) {
        return path == null ? null : errorMessages.get(path);
    }

    public static synchronized void clearFailure(String path) {
        errorCodes.remove(path);
        errorMessages.remove(path);
    }

    /** Whether a failed download may be started again: its folder is there to write into. */
    public static boolean checkFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path).getParentFile();
        return dir != null && (dir.exists() || dir.mkdirs()) && dir.canWrite();
    }
}
