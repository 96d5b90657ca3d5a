/*
 * Closes the dialog and opens the system app-details settings screen for one package, where the
 * user can change the app's permissions. The package name is a fixed string, and it is filled in
 * only when PrivateApp.instance is set.
 */
package app.statussaver;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import downloader.videodownloader.privatebrowser.app.PrivateApp;

public class AppSettingsListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public AppSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String appPackage ="";
        if(PrivateApp.instance!=null)
        {
            appPackage = "downloader.videodownloader.privatebrowser";
        }

        // If the settings screen cannot be started, the exception is only logged, so the click
        // never throws into the dialog.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + appPackage));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
