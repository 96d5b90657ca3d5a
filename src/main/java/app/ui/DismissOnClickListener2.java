/*
 * Click handler that only dismisses the AlertDialog it was built with; the clicked view is not
 * used.
 */
package app.ui;

import android.view.View;

public class DismissOnClickListener2 implements View.OnClickListener {
  public final androidx.appcompat.app.AlertDialog dialog;

  public DismissOnClickListener2(androidx.appcompat.app.AlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    this.dialog.dismiss();
  }
}
