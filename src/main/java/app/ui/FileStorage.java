/*
 * Resolves the app's storage folders and copies files. The download and crash folders are computed
 * once per process and cached in static fields, using external storage when it is mounted and the
 * cache directory otherwise. getDownloadDir prefers the user's chosen folder and resets the saved
 * setting to the default when that folder is missing or not writable. copyFile runs an external
 * command on each path, then copies bytes in 8 KB chunks.
 */
package app.ui;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import app.AppLogger;

// ============================================================================
// FileStorage - Download directory management and file copy
// ============================================================================

public class FileStorage {

    /**
     * Cached crash folder, empty until getCrashDir first runs.
     */
    public static String crashDir;
    /**
     * Cached default download folder, set by getDefaultDownloadDir.
     */
    public static String downloadDir;

    /**
     * Get the user-configured download directory, falling back
     * to the default directory if not set.
     */
    public static String getDownloadDir(Context context) {
        // A folder that is set, exists and is writable is returned as is.
        String customDir = UserSettings.getInstance(context).fileDir;
        if (!TextUtils.isEmpty(customDir)) {
            File dir = new File(customDir);
            if (dir.exists() && dir.canWrite()) {
                return customDir;
            }
        }
        // Reset to default
        UserSettings.getInstance(context).fileDir = getDefaultDownloadDir(context);
        // The default is written back to preferences, so a removed or read-only folder stays
        // replaced in later runs too.
        UserSettings.getInstance(context).saveToPreferences(context);
        return getDefaultDownloadDir(context);
    }

    /**
     * Get the default download directory, creating it if needed.
     * Uses external storage if available, otherwise internal cache.
     */
    public static synchronized String getDefaultDownloadDir(Context context) {
        // Synchronized so concurrent first calls compute a single value. Once set, the path is
        // never recomputed, even if storage is mounted or unmounted later.
        if (TextUtils.isEmpty(downloadDir)) {
            File dir;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir = new File(Environment.getExternalStorageDirectory() + "/VideoDownloader/Download/");
            } else {
                dir = new File(context.getCacheDir().getAbsolutePath() + AppLogger.decode(""));
            }
            if (!dir.exists()) {
                // A second mkdirs runs if the first did not produce a directory; the path is
                // cached either way.
                dir.mkdirs();
                if (!dir.isDirectory()) {
                    dir.mkdirs();
                }
            }
            downloadDir = dir.getAbsolutePath();
        }
        return downloadDir;
    }

    /**
     * Get a sub-directory within the app's files directory.
     * Creates it if it doesn't exist.
     */
    public static File getSubDir(Context context, String name) {
        // The name may contain slashes to give nested folders, since mkdirs creates every missing
        // parent.
        File dir = new File(context.getFilesDir() + "/" + name + "/");
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * Copy a file from source path to destination path.
     * Runs a command on both paths before the copy.
     */
    public static boolean copyFile(String sourcePath, String destPath) {
        // Becomes true only if the copy loop runs to the end; failures in the setup steps are
        // printed and do not stop the method.
        boolean success = false;

        // Ensure destination file exists
        try {
            File destFile = new File(destPath);
            if (!destFile.exists()) {
                // Creates an empty destination file so that the command below acts on an existing
                // file.
                destFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // Run command on destination before copy
        try {
            // Runs the decoded command with the destination path as its last argument and waits
            // for it to exit; the exit code is ignored.
            Runtime.getRuntime().exec(commandWithPath(AppLogger.decode(""), destPath)).waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException u) {
            u.printStackTrace();
        }

        // Run command on source before copy
        try {
            Runtime.getRuntime().exec(commandWithPath(AppLogger.decode(""), sourcePath)).waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException u) {
            u.printStackTrace();
        }

        FileOutputStream out = null;
        FileInputStream in = null;

        // A missing source skips the copy and returns false, although the destination file may
        // already have been created above.
        if (new File(sourcePath).exists()) {
            try {
                in = new FileInputStream(sourcePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                out = new FileOutputStream(destPath);
            } catch (Throwable e) {
            }

            try {
                byte[] buffer = new byte[8192];
                int bytesRead;
                do {
                    // Reads up to 8192 bytes per pass. read returns -1 at end of file, and the <=
                    // 0 test also stops on a zero-length read.
                    bytesRead = in.read(buffer);
                    if (bytesRead <= 0) break;
                    out.write(buffer, 0, bytesRead);
                } while (true);

                // Any throwable in the loop, including one from a stream that did not open, leaves
                // success false.
                success = true;
            } catch (Throwable e) {
            }
        }

        // Close streams
        if (in != null) {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Split a command into its words and append the path as one argument.
     */
    private static String[] commandWithPath(String command, String path) {
        // For command "a b" and path "/x y", the result is {"a", "b", "/x y"}; the path stays one
        // argument even with spaces, because it is never tokenized.
        StringTokenizer tokens = new StringTokenizer(command);
        String[] cmd = new String[tokens.countTokens() + 1];
        for (int i = 0; tokens.hasMoreTokens(); i++) {
            cmd[i] = tokens.nextToken();
        }
        cmd[cmd.length - 1] = path;
        return cmd;
    }

    /**
     * Get the crash log directory.
     */
    public static String getCrashDir(Context context) {
        // Uses the same once-per-process caching and storage choice as getDefaultDownloadDir, but
        // without synchronization.
        if (TextUtils.isEmpty(crashDir)) {
            File dir;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir = new File(Environment.getExternalStorageDirectory() + "/VideoDownloader/crash/");
            } else {
                dir = new File(context.getCacheDir().getAbsolutePath() + AppLogger.decode(""));
            }
            if (!dir.exists()) {
                dir.mkdirs();
                if (!dir.isDirectory()) {
                    dir.mkdirs();
                }
            }
            crashDir = dir.getAbsolutePath();
        }
        return crashDir;
    }
}
