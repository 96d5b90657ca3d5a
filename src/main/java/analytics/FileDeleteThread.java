package analytics;

import android.content.Context;

import app.ui.FormatUtils;

import java.io.File;

public class FileDeleteThread extends Thread {
    public final String path;
    public final Context context;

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
            FormatUtils.scanFile(context, file.getAbsolutePath());
        } else {
            // fall back to the temporary download file
            File tempFile = new File(c.j.a.l0.i_2.j(path));
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        DownloadRecords.getInstance().remove(file.getAbsolutePath());
    }
}
