package app.ui;

import android.app.Activity;
import android.view.View;

import b.b.c.g_2;
import b.i.b.a_2;

public class StoragePermissionClickListener implements View.OnClickListener {
    public final Activity activity;
    public final g_2 dialog;

    public StoragePermissionClickListener(Activity activity2, g_2 dialog2) {
        this.activity = activity2;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        String[] permissionArr = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        a_2.c(this.activity, permissionArr, 12);
        this.dialog.dismiss();
    }
}
