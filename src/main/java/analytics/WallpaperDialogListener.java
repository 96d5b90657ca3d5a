/*
 * Dialog click handler that sets an image file as the home screen wallpaper, logging the attempt
 * and the success as events and showing a toast on success.
 */
package analytics;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;

import app.ui.AppUtils;

import downloader.videodownloader.privatebrowser.R;

import java.io.File;
import java.io.FileInputStream;

public class WallpaperDialogListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final File file;
    public final WallpaperManager wallpaperManager;

    public WallpaperDialogListener(Context context, File file, WallpaperManager wallpaperManager) {
        this.context = context;
        this.file = file;
        this.wallpaperManager = wallpaperManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileInputStream fis = null;
        try {
            DownloadFileUtils.logEvent(context, "wallpaper", "home screen");
            fis = new FileInputStream(file);
            // FLAG_SYSTEM targets the home screen only; the null crop hint uses the whole image,
            // and true allows the wallpaper to be backed up.
            this.wallpaperManager.setStream(fis, null, true, WallpaperManager.FLAG_SYSTEM);
            es.dmoral.toasty.Toasty.custom(context, context.getString(R.string.set_home_screen_success),
                    null, context.getResources().getColor(R.color.toast_finish),
                    1, false, true).show();
            // Logged only when setStream and the toast succeed; failures are just printed, with no
            // message to the user.
            DownloadFileUtils.logEvent(context, "wallpaper", "home screen success");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in every path; fis stays null when opening the file threw.
            AppUtils.closeQuietly(fis);
        }
    }
}
