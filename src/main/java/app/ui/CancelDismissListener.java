/*
 * Clears AdHelper.notificationTipsShown when the dialog this listener is attached to is cancelled.
 */
package app.ui;

import android.content.DialogInterface;

import app.ads.util.AdHelper;

public class CancelDismissListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        AdHelper.notificationTipsShown = false;
    }
}
