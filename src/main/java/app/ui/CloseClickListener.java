package app.ui;

import android.content.Context;
import android.view.View;

import app.AppLogger;
import analytics.DownloadFileUtils;
import c.h.b.e.h.b_2;

public class CloseClickListener implements View.OnClickListener {
    public final Context context;
    public final b_2 dialog;

    public CloseClickListener(Context context, b_2 dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DownloadFileUtils.logEvent(context, AppLogger.decode(""), "click close");
        dialog.cancel();
    }
}
