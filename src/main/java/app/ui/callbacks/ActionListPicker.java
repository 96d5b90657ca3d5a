/*
 * Runs the ListAction found at the clicked position, so list positions must line up with indices
 * in the actions list.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/** The onclick for each item in an action list */
public class ActionListPicker implements AdapterView.OnItemClickListener {
  public final List actions;
  public final Dialog dialog;

  public ActionListPicker(List actions, Dialog dialog) {
    this.actions = actions;
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    ((ListAction) actions.get(i)).run();
    // The dialog is dismissed only after run returns, so the action runs while the dialog is still
    // showing.
    dialog.dismiss();
  }
}
