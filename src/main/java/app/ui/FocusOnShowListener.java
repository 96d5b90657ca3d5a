/*
 * Moves input focus to the given EditText as soon as the dialog is shown, so key input goes to
 * that field without the user tapping it.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

public class FocusOnShowListener implements DialogInterface.OnShowListener {
  public final EditText editText;

  public FocusOnShowListener(EditText editText) {
    this.editText = editText;
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    this.editText.requestFocus();
  }
}
