package app.ui;

import android.view.View;

import app.ads.util.AdHelper;
import c.h.b.e.h.b_2;

public class DismissClickListener implements View.OnClickListener {
    public final b_2 dialog;

    public DismissClickListener(b_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AdHelper.pendingFlag = false;
    }
}
