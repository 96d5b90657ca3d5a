/*
 * Click handler that first dismisses the given dialog and then runs the optional completion
 * callback, so the callback always runs after the dialog is dismissed.
 */
package app.ui;

import android.view.View;

public class ConfirmDismissListener implements View.OnClickListener {
  public final androidx.appcompat.app.AlertDialog dialog;
  public final CompletionCallback callback;

  public ConfirmDismissListener(androidx.appcompat.app.AlertDialog dialog, CompletionCallback callback) {
    this.dialog = dialog;
    this.callback = callback;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
    CompletionCallback callback = this.callback;
    if (callback != null) {
      callback.onComplete();
    }
  }
}
