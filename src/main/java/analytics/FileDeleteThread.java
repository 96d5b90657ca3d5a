/*
 * Background thread that deletes a downloaded file, or its FileDownloader temporary file when the
 * final file is absent, and then drops the download record.
 */
package analytics;

import android.content.Context;

import app.ui.FormatUtils;

import java.io.File;

public class FileDeleteThread extends Thread {
    public final String path;
    public final Context context;

    /**
     * name becomes the thread name; s is the file path.
     */
    public FileDeleteThread(String name, String s, Context context) {
        super(name);
        this.path = s;
        this.context = context;
    }

    @Override
    public void run() {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            // Rescans the deleted path so the media store stops listing it.
            FormatUtils.scanFile(context, file.getAbsolutePath());
        } else {
            // fall back to the temporary download file
            File tempFile = new File(com.liulishuo.filedownloader.util.FileDownloadUtils.getTempPath(path));
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        // Runs in both branches, keyed by the final file's absolute path.
        app.media.DownloadManager.getInstance().remove(file.getAbsolutePath());
    }
}
