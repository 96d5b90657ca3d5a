/*
 * Runnable that saves a Bundle through AppUtils.writeBundleToFile. One copy goes to the app's
 * private files directory, and a second goes to FileStorage's crash directory when
 * external-storage write permission is granted. Each failed write is logged and reported through
 * DownloadFileUtils.logEvent rather than thrown, so a failed first write does not stop the second.
 */
package app.ui;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

import analytics.DownloadFileUtils;

public class BundleWriter implements Runnable {
    public final Application app;
    public final String fileName;
    public final Bundle bundle;

    public BundleWriter(Application app, String fileName, Bundle bundle) {
        this.app = app;
        this.fileName = fileName;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // Write bundle to internal storage
        File file = new File(app.getFilesDir(), fileName);
        if (!AppUtils.writeBundleToFile(bundle, file)) {
            Log.e("FileUtils", "Unable to write bundle to storage");
            DownloadFileUtils.logEvent(app, "Bundle error", "write bundle to storage failed");
        }

        // Write bundle to cache
        if (androidx.core.content.ContextCompat.checkSelfPermission(app, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String crashDir = FileStorage.getCrashDir(app);
            // The second copy's name is fileName with "8" appended; for example "state" becomes
            // "state8".
            file = new File(crashDir, fileName + "8");
            if (!AppUtils.writeBundleToFile(bundle, file)) {
                Log.e("FileUtils", "Unable to write bundle to cache");
                DownloadFileUtils.logEvent(app, "Bundle error", "write bundle to cache failed");
            }
        }
    }
}
