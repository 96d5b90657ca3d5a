/*
 * Clears AdHelper.pendingFlag on cancel; a cancelled dialog is also dismissed, so a dismiss
 * listener would clear it again.
 */
package app.ui;

import android.content.DialogInterface;

import app.ads.util.AdHelper;

/**
 * 对话框取消监听：重置广告挂起标志
 */
public class ResetOnCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        AdHelper.pendingFlag = false;
    }
}
