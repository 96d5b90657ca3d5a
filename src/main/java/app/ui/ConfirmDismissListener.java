package app.ui;

import android.view.View;

public class ConfirmDismissListener implements View.OnClickListener {
  public final b.b.c.g_2 dialog;
  public final CompletionCallback callback;

  public ConfirmDismissListener(b.b.c.g_2 dialog, CompletionCallback callback) {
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
