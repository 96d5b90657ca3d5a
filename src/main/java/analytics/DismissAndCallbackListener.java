/*
 * Click listener that closes a dialog and then runs an optional done callback, such as the delete
 * action, so the dialog is gone before that work starts.
 */
package analytics;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DismissAndCallbackListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final DoneCallback callback;

    public DismissAndCallbackListener(AlertDialog dialog, DoneCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onDone();
        }
    }
}
