/*
 * Click handler for a close control in a BottomSheetDialog: it records a "click close"
 * notificationTips event, cancels the dialog and then clears AdHelper.notificationTipsShown.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import app.ads.util.AdHelper;
import analytics.DownloadFileUtils;

public class CloseClickListener2 implements View.OnClickListener {
    public final Context context;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public CloseClickListener2(Context context, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DownloadFileUtils.logEvent(context, "notificationTips", "click close");
        dialog.cancel();
        AdHelper.notificationTipsShown = false;
    }
}
