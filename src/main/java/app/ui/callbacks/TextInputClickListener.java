/*
 * Dialog button listener that reads the EditText's current text and passes it to the callback,
 * whatever button index it is given.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

/** The click for the button accepting some text input */
public class TextInputClickListener implements DialogInterface.OnClickListener {
  public final TextInputCallback callback;
  public final EditText input;

  public TextInputClickListener(
      TextInputCallback callback, EditText input) {
    this.callback = callback;
    this.input = input;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // toString hands the callback a String copy of the text, not the editable buffer itself.
    callback.onTextEntered(input.getText().toString());
  }
}
