/*
 * Focus listener that asks the dialog's window to always show the soft keyboard when its view
 * gains focus; losing focus, or a dialog without a window, changes nothing.
 */
package analytics;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class SoftInputFocusListener implements View.OnFocusChangeListener {

    public final AlertDialog dialog;

    public SoftInputFocusListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
