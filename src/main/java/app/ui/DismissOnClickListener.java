package app.ui;

import android.view.View;

import b.b.c.g_2;

public class DismissOnClickListener implements View.OnClickListener {
    public final g_2 dialog;

    public DismissOnClickListener(g_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
