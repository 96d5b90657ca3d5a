package analytics;

import android.view.View;

import b.b.c.g_2;

public class DismissAndCallbackListener implements View.OnClickListener {

    public final g_2 dialog;
    public final DoneCallback callback;

    public DismissAndCallbackListener(g_2 dialog, DoneCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onDone();
        }
    }
}
