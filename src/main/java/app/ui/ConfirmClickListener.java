/*
 * Confirm handler for a bottom sheet: it logs an event, shares the app using the stored title and
 * message, cancels the sheet, then clears AdHelper's static pending flag.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import app.AppLogger;
import app.ads.util.AdHelper;
import analytics.DownloadFileUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ConfirmClickListener implements View.OnClickListener {
    public final Context context;
    public final String title;
    public final String message;
    public final BottomSheetDialog dialog;

    public ConfirmClickListener(Context context, String title, String message, BottomSheetDialog dialog) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DownloadFileUtils.logEvent(context, AppLogger.decode(""), AppLogger.decode(""));
        AdHelper.shareApp(context, title, message);
        dialog.cancel();
        // The same static flag is cleared by DismissClickListener and both reset listeners, so it
        // is false however the sheet closes.
        AdHelper.pendingFlag = false;
    }
}
