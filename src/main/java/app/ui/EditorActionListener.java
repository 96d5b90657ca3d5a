/*
 * Handles the keyboard action for a rename dialog: the Go action runs AppUtils.renameFile with the
 * input views, dialog, task, text, context and adapter this listener was built with.
 */
package app.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import analytics.DownloadTask;

import com.google.android.material.textfield.TextInputLayout;

public class EditorActionListener implements TextView.OnEditorActionListener {

    public final TextInputLayout inputLayout;
    public final EditText editText;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final DownloadTask playerInfo;
    public final String text;
    public final Context context;
    public final BaseAdapter adapter;

    public EditorActionListener(TextInputLayout inputLayout, EditText editText, androidx.appcompat.app.AlertDialog dialog, DownloadTask playerInfo, String text, Context context, BaseAdapter adapter) {
        this.inputLayout = inputLayout;
        this.editText = editText;
        this.dialog = dialog;
        this.playerInfo = playerInfo;
        this.text = text;
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false without renaming, which leaves them to default handling. For
        // Go, the result of renameFile decides whether the event counts as consumed.
        return actionId == EditorInfo.IME_ACTION_GO && AppUtils.renameFile(inputLayout, editText, dialog, playerInfo, text, context, adapter);
    }
}
