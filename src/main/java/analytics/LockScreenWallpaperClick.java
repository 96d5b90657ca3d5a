/*
 * Dialog button handler that sets a file as the lock-screen wallpaper only, logging analytics
 * events before and after and showing a success toast. Any failure is only printed, so no toast or
 * success event appears. The stream is closed right after setStream and again quietly in finally.
 */
package analytics;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;

import app.ui.AppUtils;

import downloader.videodownloader.privatebrowser.R;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileInputStream;

public class LockScreenWallpaperClick implements DialogInterface.OnClickListener {

    public final Context context;
    public final File wallpaperFile;
    public final WallpaperManager wallpaperManager;

    public LockScreenWallpaperClick(Context context, File wallpaperFile, WallpaperManager wallpaperManager) {
        this.context = context;
        this.wallpaperFile = wallpaperFile;
        this.wallpaperManager = wallpaperManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileInputStream in = null;
        try {
            DownloadFileUtils.logEvent(context, "wallpaper", "lock screen");
            in = new FileInputStream(wallpaperFile);
            // FLAG_LOCK applies the image to the lock screen only and leaves the home screen
            // unchanged; the null crop uses the whole image, and true allows backup.
            wallpaperManager.setStream(in, null, true, WallpaperManager.FLAG_LOCK);
            in.close();
            Toasty.custom(context, context.getString(R.string.set_lock_screen_success), null,
                    context.getResources().getColor(R.color.toast_finish), 1, false, true).show();
            DownloadFileUtils.logEvent(context, "wallpaper", "lock screen success");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(in);
        }
    }
}
