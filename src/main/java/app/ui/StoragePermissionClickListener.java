/*
 * Click listener that asks for external storage read and write permissions and then dismisses the
 * dialog it belongs to.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

public class StoragePermissionClickListener implements View.OnClickListener {
    public final Activity activity;
    public final AlertDialog dialog;

    public StoragePermissionClickListener(Activity activity2, AlertDialog dialog2) {
        this.activity = activity2;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        String[] permissionArr = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Request code 12 comes back in the activity's permission result callback; the dialog
        // closes right away without waiting for the user's answer.
        ActivityCompat.requestPermissions(this.activity, permissionArr, 12);
        this.dialog.dismiss();
    }
}
