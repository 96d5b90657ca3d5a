/*
 * Sets the dialog window's soft-input mode to a fixed value each time the watched view gains
 * focus; losing focus changes nothing.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class SoftInputFocusListener implements View.OnFocusChangeListener {
    public final AlertDialog dialog;

    public SoftInputFocusListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean gainFocus) {
        if (gainFocus && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(5);
        }
    }
}
