package app.ui;

import android.view.View;

import b.b.c.g_2;

public class CloseOnClickListener implements View.OnClickListener {
    public final g_2 dialog;

    public CloseOnClickListener(g_2 dialog2) {
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
