/*
 * An AlertDialog builder preset to the lib_v7_alert_dialog_theme style, which RatingDialog uses
 * for its feedback dialog.
 */
package app.rate.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import downloader.videodownloader.privatebrowser.R;

public class RatingDialogBuilder extends AlertDialog.Builder {
    public RatingDialogBuilder(Context context) {
        super(context, R.style.lib_v7_alert_dialog_theme);
    }
}
