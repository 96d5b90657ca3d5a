/*
 * Clears AdHelper.notificationTipsShown whenever the dialog this listener watches is dismissed,
 * whatever the cause.
 */
package app.ui;

import android.content.DialogInterface;

import app.ads.util.AdHelper;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        AdHelper.notificationTipsShown = false;
    }
}
