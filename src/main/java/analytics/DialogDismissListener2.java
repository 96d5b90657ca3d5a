package analytics;

import android.view.View;

import b.b.c.g_2;

/**
 * Calls dismiss on the held dialog for any click; the clicked view is ignored.
 */
public class DialogDismissListener2 implements View.OnClickListener {

    public final g_2 dialog;

    public DialogDismissListener2(g_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
