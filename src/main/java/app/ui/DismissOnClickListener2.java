package app.ui;

import android.view.View;

public class DismissOnClickListener2 implements View.OnClickListener {
  public final b.b.c.g_2 dialog;

  public DismissOnClickListener2(b.b.c.g_2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    this.dialog.dismiss();
  }
}
