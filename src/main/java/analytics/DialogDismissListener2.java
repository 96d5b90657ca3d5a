/*
 * Click listener that dismisses the AlertDialog given to its constructor, whichever view was
 * clicked.
 */
package analytics;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DialogDismissListener2 implements View.OnClickListener {

    public final AlertDialog dialog;

    public DialogDismissListener2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
