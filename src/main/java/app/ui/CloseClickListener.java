/*
 * Click handler for a bottom sheet's close control: it records an analytics event with a fixed
 * "click close" label, then cancels the sheet.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import app.AppLogger;
import analytics.DownloadFileUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CloseClickListener implements View.OnClickListener {
    public final Context context;
    public final BottomSheetDialog dialog;

    public CloseClickListener(Context context, BottomSheetDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DownloadFileUtils.logEvent(context, AppLogger.decode(""), "click close");
        // cancel(), unlike dismiss(), also runs any OnCancelListener set on the dialog.
        dialog.cancel();
    }
}
