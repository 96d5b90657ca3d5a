/*
 * Click handler for a BottomSheetDialog's action button. It logs a notificationTips event, then
 * starts an activity with an Intent whose action and extra keys come from AppLogger.decode.
 * Finally it cancels the dialog and clears AdHelper.notificationTipsShown.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.AppLogger;
import app.ads.util.AdHelper;
import analytics.DownloadFileUtils;

public class NotificationTipsClickListener implements View.OnClickListener {
    public final Context context;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public NotificationTipsClickListener(Context context, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DownloadFileUtils.logEvent(context, "notificationTips", AppLogger.decode(""));
        SingletonHelper.getInstance();
        Intent intent;
        // Android 8.0 (API 26) and later take different extras
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent();
            intent.setAction(AppLogger.decode(""));
            // On API 26 and later only the package name is added as an extra.
            intent.putExtra(AppLogger.decode(""), context.getPackageName());
        } else {
            intent = new Intent();
            intent.setAction(AppLogger.decode(""));
            intent.putExtra(AppLogger.decode(""), context.getPackageName());
            // Below API 26 the application's uid is added alongside the package name.
            intent.putExtra(AppLogger.decode(""), context.getApplicationInfo().uid);
        }
        context.startActivity(intent);
        dialog.cancel();
        AdHelper.notificationTipsShown = false;
    }
}
