/*
 * Bottom-sheet link handler that logs an event, opens a store link through a StoreLauncher
 * subclass, then cancels the sheet.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import app.AppLogger;
import analytics.DownloadFileUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ConsentLinkClickListener implements View.OnClickListener {
    public final Context context;
    public final String url;
    public final BottomSheetDialog dialog;

    public ConsentLinkClickListener(Context context, String url, BottomSheetDialog dialog) {
        this.context = context;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DownloadFileUtils.logEvent(context, AppLogger.decode(""), AppLogger.decode(""));
        new PageUrlSource().openStoreLink(context, AppLogger.decode(""), true);
        dialog.cancel();
    }

    /**
     * A non-static inner class, so getReferrer can return the enclosing listener's url; the
     * referrer is the only behaviour it changes in StoreLauncher.
     */
    public class PageUrlSource extends StoreLauncher {
        @Override
        public String getReferrer(Context context) {
            return url;
        }
    }
}
