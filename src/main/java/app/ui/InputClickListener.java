/*
 * Forwards a click to AppUtils.renameFile along with everything captured at construction: the
 * input layout and edit text, the dialog, the task, the URL, the context and the adapter. All
 * seven references are fixed when the listener is created, so the rename always acts on that one
 * task and dialog. The rename logic, validation and dialog handling all live in
 * AppUtils.renameFile.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import analytics.DownloadTask;

public class InputClickListener implements View.OnClickListener {

    public final String url;
    public final Context context;
    public final EditText editText;
    public final androidx.appcompat.app.AlertDialog dialogHost;
    public final TextInputLayout inputLayout;
    public final BaseAdapter adapter;
    public final DownloadTask task;

    public InputClickListener(TextInputLayout inputLayout, EditText editText, androidx.appcompat.app.AlertDialog dialogHost, DownloadTask task, String url, Context context, BaseAdapter adapter) {
        this.inputLayout = inputLayout;
        this.editText = editText;
        this.dialogHost = dialogHost;
        this.task = task;
        this.url = url;
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        AppUtils.renameFile(inputLayout, editText, dialogHost, task, url, context, adapter);

    }

}
