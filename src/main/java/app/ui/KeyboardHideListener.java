/*
 * Keeps a reference to one EditText so that, when the dialog closes, the InputMethodManager from
 * that field's context can close the input method for the field's window.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

// Closes the keyboard when a dialog is dismissed.
public class KeyboardHideListener implements DialogInterface.OnDismissListener {

    public final EditText editText;

    public KeyboardHideListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        InputMethodManager manager = (InputMethodManager) this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token ties the hide request to the window holding the edit text; flag 0 asks
        // for no special hide behaviour.
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
