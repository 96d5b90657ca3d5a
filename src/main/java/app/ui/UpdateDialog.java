/*
 * Shows an AlertDialog offering an update. The title is R.string.tip, the message is the fileName
 * argument, and the two buttons use inner listeners. UpdateClickListener opens the given url
 * through SettingsHelper and logs an event, while LaterClickListener only logs one; both then
 * dismiss the dialog.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import analytics.DownloadFileUtils;
import downloader.videodownloader.privatebrowser.R;

public class UpdateDialog {

    public final void showUpdateDialog(Context context, String url, String fileName) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String title = context.getString(R.string.tip);
            builder.setTitle(title);
            builder.setMessage(fileName);
            builder.setPositiveButton(context.getString(R.string.update),
                    new UpdateClickListener(context, url));
            builder.setNegativeButton(context.getString(R.string.later),
                    new LaterClickListener(context));
            builder.create();
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class UpdateClickListener implements DialogInterface.OnClickListener {
        public final Context context;
        public final String url;

        public UpdateClickListener(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The URL is opened before the click is logged, and the dialog is dismissed last.
            SettingsHelper.getInstance().openUrl(context, url, true);
            DownloadFileUtils.logEvent(context, "update dialog", "\u70b9\u51fb update");
            dialog.dismiss();
        }
    }

    public class LaterClickListener implements DialogInterface.OnClickListener {
        public final Context context;

        public LaterClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DownloadFileUtils.logEvent(context, "update dialog", "\u70b9\u51fb later");
            dialog.dismiss();
        }
    }
}
