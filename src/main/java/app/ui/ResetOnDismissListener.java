/*
 * Clears AdHelper.pendingFlag whenever the dialog closes, whether through dismiss() or cancel(),
 * because cancelling also dismisses.
 */
package app.ui;

import android.content.DialogInterface;

import app.ads.util.AdHelper;

/**
 * 对话框关闭监听：重置广告挂起标志
 */
public class ResetOnDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        AdHelper.pendingFlag = false;
    }
}
