package player.abhishek.xdplayer.share;

import android.net.Uri;

import androidx.core.content.FileProvider;

import downloader.videodownloader.privatebrowser.app.PrivateApp;

import java.io.File;

/**
 * Hands files to other apps as content URIs of the app's FileProvider (the authority the
 * manifest declares).
 */
public class ShareProvider {
    public static final String AUTHORITY = "downloader.videodownloader.privatebrowser.fileprovider";

    public static Uri getUri(File file) {
        return FileProvider.getUriForFile(PrivateApp.instance, AUTHORITY, file);
    }
}
