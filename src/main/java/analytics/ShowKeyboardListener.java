/*
 * Gives the rename field focus, moves the cursor after its text and asks for the soft keyboard as
 * soon as the dialog appears.
 */
package analytics;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Opens the soft keyboard on the rename field once its dialog is shown. */
public class ShowKeyboardListener implements DialogInterface.OnShowListener {

    public final EditText editText;

    public ShowKeyboardListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        editText.requestFocus();
        // Selecting at the text's length puts the cursor at the end with nothing highlighted, e.g.
        // after the fifth character of a five-letter name.
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
