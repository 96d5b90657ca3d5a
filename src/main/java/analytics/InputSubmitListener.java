/*
 * Submits a rename dialog from either the keyboard's Go action or a button click. Both paths call
 * DownloadFileUtils.renameFile with the same input layout, text, dialog, file item, path and
 * context.
 */
package analytics;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import app.ui.FileItem;

public class InputSubmitListener implements TextView.OnEditorActionListener, View.OnClickListener {

    public final TextInputLayout inputLayout;
    public final EditText editText;
    public final AlertDialog dialog;
    public final FileItem item;
    public final String filePath;
    public final Context context;

    public InputSubmitListener(TextInputLayout inputLayout, EditText editText, AlertDialog dialog,
                        FileItem item, String filePath, Context context) {
        this.inputLayout = inputLayout;
        this.editText = editText;
        this.dialog = dialog;
        this.item = item;
        this.filePath = filePath;
        this.context = context;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Go action is handled. Returning false for other actions, or when the rename is
        // rejected, leaves the event to the editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_GO && DownloadFileUtils.renameFile(inputLayout, editText,
                dialog, item, filePath, context)) {
            return true;
        }
        return false;
    }

    /** The dialog's rename button submits the same way. */
    @Override
    public void onClick(View v) {
        // The rename result is ignored here because a click has no event to consume.
        DownloadFileUtils.renameFile(inputLayout, editText, dialog, item, filePath, context);
    }
}
