package app.ui;

import android.content.Context;
import android.view.View;

import app.AppLogger;
import app.ads.util.AdHelper;
import analytics.DownloadFileUtils;
import c.h.b.e.h.b_2;

public class ConfirmClickListener implements View.OnClickListener {
    public final Context context;
    public final String title;
    public final String message;
    public final b_2 dialog;

    public ConfirmClickListener(Context context, String title, String message, b_2 dialog) {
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
        AdHelper.pendingFlag = false;
    }
}
