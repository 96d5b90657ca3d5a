/*
 * Dialog dismiss listener that hides the soft keyboard for an edit text, using that view's window
 * token, so the keyboard does not stay up after the dialog closes.
 */
package analytics;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class HideKeyboardOnDismiss implements DialogInterface.OnDismissListener {

    public final EditText editText;

    public HideKeyboardOnDismiss(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
