/*
 * Click listener that dismisses the AlertDialog it was given at construction whenever the view it
 * is attached to is clicked.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class CloseOnClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public CloseOnClickListener(AlertDialog dialog2) {
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
