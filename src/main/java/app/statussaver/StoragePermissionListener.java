/*
 * Dialog button handler that asks the system for read and write external-storage permissions on
 * behalf of the given activity, then closes the dialog.
 */
package app.statussaver;

import android.app.Activity;
import android.content.DialogInterface;

public class StoragePermissionListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public StoragePermissionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] permissions = new String[] {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };

        // The activity's permission-result callback must look for request code 13 to recognise the
        // answer to this request.
        androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, 13);
        dialog.dismiss();
    }
}
