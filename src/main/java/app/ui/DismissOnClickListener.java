/*
 * Click listener that dismisses the AlertDialog passed to its constructor, just as
 * CloseOnClickListener does.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DismissOnClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissOnClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
