/*
 * A file-list row whose rename badge opens a rename dialog; setViewType picks the row's type icon.
 * Tapping the badge builds a new dialog, fills the field with baseName and connects the listener
 * classes below. RenameTextWatcher enables the rename button only for real changes. The button and
 * the keyboard's Go action both call the inherited renameFile. The show, focus and dismiss
 * listeners run in that order: the field takes focus, the window's soft-input mode is set, and on
 * dismissal the keyboard is hidden.
 */
package downloader.videodownloader.privatebrowser.self.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import app.ui.AppUtils;
import app.ui.CommonUtils;
import app.ui.view.FileRowView;

import androidx.appcompat.app.AlertDialog;

import downloader.videodownloader.privatebrowser.R;

public class DrawerRenameView extends FileRowView {

    /**
     * Passed as the flags argument to hideSoftInputFromWindow on dismiss, so no hide flags are
     * set.
     */
    public static final int DEFAULT_INDEX = 0;

    public DrawerRenameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initAttributes(AttributeSet attrs) {
        // Inflation and lookups happen only when a context exists. The assigned fields are
        // inherited from FileRowView and stay unset otherwise.
        if (getContext() != null) {
            inflate(getContext(), R.layout.download_drawer_rename, this);
            thumbnail = findViewById(R.id.iv_logo);
            thumbView = findViewById(R.id.flag);
            dateView = findViewById(R.id.tv_length);
            sizeView = findViewById(R.id.tv_size);
            nameView = findViewById(R.id.tv_name);
            badgeView = findViewById(R.id.tv_rename);
            badgeView.setOnClickListener(new RenameClickListener());
            View iconLayout = findViewById(R.id.icon_layout);
            // Clips the icon container's children to its outline, so the thumbnail follows the
            // container's shape.
            iconLayout.setClipToOutline(true);
        }
    }

    @Override
    public void setViewType(int viewType) {
        ImageView imageView = thumbView;
        // Codes 2 to 7 each pick their own icon. Code 100 and every other value, including 1, fall
        // to the help icon. For example, viewType 4 shows the audio-track icon.
        switch (viewType) {
            default:
            case 100:
                imageView.setImageResource(R.drawable.ic_help_black_24dp);
                return;
            case 2:
                imageView.setImageResource(R.drawable.ic_movie_black_24dp);
                return;
            case 3:
                imageView.setImageResource(R.drawable.ic_image_black_24dp);
                return;
            case 4:
                imageView.setImageResource(R.drawable.ic_audiotrack_black_24dp);
                return;
            case 5:
                imageView.setImageResource(R.drawable.ic_android_black_24dp);
                return;
            case 6:
                imageView.setImageResource(R.drawable.ic_archive_black_24dp);
                return;
            case 7:
                imageView.setImageResource(R.drawable.ic_description_black_24dp);
                return;
        }
    }

    @Override
    public String getLoadingStr() {
        return context.getString(R.string.loading);
    }

    @Override
    public String getRenameStr() {
        return context.getString(R.string.action_rename);
    }

    @Override
    public String getInUseStr() {
        return context.getString(R.string.already_in_use);
    }

    public class RenameClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            DrawerRenameView view = DrawerRenameView.this;
            // A new dialog and layout are built on every tap; nothing is kept between taps.
            AlertDialog dialog = new AlertDialog.Builder(view.context).create();
            View dialogView = LayoutInflater.from(view.context).inflate(R.layout.custom_dialog_rename, null);
            EditText renameEditText = dialogView.findViewById(R.id.file_name);
            renameEditText.setText(view.baseName);
            TextView renameButton = dialogView.findViewById(R.id.tv_rename);
            // Starts disabled because the field begins with baseName, and the watcher only
            // re-checks the text after an edit.
            renameButton.setEnabled(false);
            renameButton.setAlpha(0.5f);
            TextInputLayout textInputLayout = dialogView.findViewById(R.id.textInputLayout);
            renameEditText.addTextChangedListener(new RenameTextWatcher(textInputLayout, renameButton));
            renameEditText.setOnFocusChangeListener(new DialogFocusListener(dialog));
            dialog.setOnShowListener(new DialogShowListener(renameEditText));
            dialog.setOnDismissListener(new DialogDismissListener(renameEditText));
            renameButton.setOnClickListener(new RenameSubmitListener(renameEditText, dialog));
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new DialogCancelListener(dialog));
            renameEditText.setOnEditorActionListener(new RenameEditorActionListener(renameEditText, dialog));
            // Any exception while styling or showing the dialog is printed, and the dialog then
            // stays hidden.
            try {
                // A transparent background inset by 20 dp on each side leaves a margin around the
                // custom layout.
                dialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), AppUtils.dpToPx(20)));
                dialog.setView(dialogView);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class RenameEditorActionListener implements TextView.OnEditorActionListener {
        public final AlertDialog dialog;
        public final EditText editText;

        public RenameEditorActionListener(EditText editText, AlertDialog dialog) {
            this.editText = editText;
            this.dialog = dialog;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Consumes the event only for the Go action when renameFile succeeds. Any other
            // action, or a failed rename, returns false so default handling runs, and unlike the
            // button path no in-use toast appears.
            return actionId == EditorInfo.IME_ACTION_GO && DrawerRenameView.this.renameFile(editText, dialog);
        }
    }

    public class DialogCancelListener implements OnClickListener {
        public final AlertDialog dialog;

        public DialogCancelListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }

    public class RenameTextWatcher implements TextWatcher {
        public final TextInputLayout inputLayout;
        public final TextView renameButton;

        public RenameTextWatcher(TextInputLayout inputLayout, TextView renameButton) {
            this.inputLayout = inputLayout;
            this.renameButton = renameButton;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any error left on the field is cleared on every edit.
            this.inputLayout.setError(null);
            this.inputLayout.setErrorEnabled(false);
            String input = s.toString().trim();
            // The trimmed text must be non-empty and differ from baseName. With baseName "clip",
            // typing "clip " trims back to "clip" and keeps the button disabled.
            if (TextUtils.isEmpty(input) || TextUtils.equals(input, DrawerRenameView.this.baseName)) {
                this.renameButton.setEnabled(false);
                this.renameButton.setAlpha(0.5f);
                return;
            }
            this.renameButton.setEnabled(true);
            this.renameButton.setAlpha(1.0f);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }

    public class RenameSubmitListener implements OnClickListener {
        public final AlertDialog dialog;
        public final EditText editText;

        public RenameSubmitListener(EditText editText, AlertDialog dialog) {
            this.editText = editText;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // renameFile performs the rename and reports success; a false result shows the in-use
            // message as a toast.
            if (!DrawerRenameView.this.renameFile(this.editText, this.dialog)) {
                CommonUtils.showToast(getContext(), getInUseStr(), 0);
            }
        }
    }

    public class DialogDismissListener implements DialogInterface.OnDismissListener {
        public final EditText editText;

        public DialogDismissListener(EditText editText) {
            this.editText = editText;
        }

        /**
         * Hides the keyboard through the edit text's window token on every dismissal, whatever
         * closed the dialog.
         */
        @Override
        public void onDismiss(DialogInterface d) {
            ((InputMethodManager) this.editText.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.editText.getWindowToken(), DEFAULT_INDEX);
        }
    }

    public class DialogFocusListener implements OnFocusChangeListener {
        public final AlertDialog dialog;

        public DialogFocusListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Applies soft-input mode 5 only when the field gains focus and only if the dialog
            // window exists.
            if (hasFocus && this.dialog.getWindow() != null) {
                this.dialog.getWindow().setSoftInputMode(5);
            }
        }
    }

    public class DialogShowListener implements DialogInterface.OnShowListener {
        public final EditText editText;

        public DialogShowListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // Requesting focus here fires the focus listener above, which is what sets the
            // window's soft-input mode.
            this.editText.requestFocus();
        }
    }
}
