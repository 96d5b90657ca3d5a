/*
 * Closes a bottom sheet with dismiss(), which does not fire its cancel listener, then clears
 * AdHelper's pending flag.
 */
package app.ui;

import android.view.View;

import app.ads.util.AdHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DismissClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DismissClickListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AdHelper.pendingFlag = false;
    }
}
