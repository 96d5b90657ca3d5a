/*
 * Resolves the public Downloads directory path once, when the class initializes.
 */
package app.ui;

import android.os.Environment;

public class DownloadDirectory {
    public static final String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
}
