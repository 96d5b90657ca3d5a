/*
 * Groups small listeners for an AlertDialog that takes typed text. They show the keyboard when a
 * field gains focus, enable a button only while the text is non-blank, hide the keyboard on
 * dismiss, and close the dialog on a click. The listeners are inner (non-static) classes, so each
 * one has to be created through a DialogListeners instance. SubmitClickListener passes the trimmed
 * text to its callback before it dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import downloader.videodownloader.privatebrowser.activity.PrivateSettingActivity;

public class DialogListeners {

  public class SoftInputFocusListener implements View.OnFocusChangeListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    public SoftInputFocusListener(androidx.appcompat.app.AlertDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      // The mode is set only when focus is gained and the dialog has a window; losing focus leaves
      // the mode as it was.
      if (hasFocus && this.dialog.getWindow() != null) {
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      }
    }
  }

  public class EnableOnTextWatcher implements TextWatcher {
    public final Button button;

    public EnableOnTextWatcher(Button button) {
      this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
      // Trimming first makes whitespace-only text count as empty: "   " disables the button, while
      // " a " enables it.
      this.button.setEnabled(!TextUtils.isEmpty(editable.toString().trim()));
    }
  }

  /**
   * Receives the submitted text, already trimmed by SubmitClickListener.
   */
  public interface InputCallback {
    void onInput(String text);
  }

  public class HideKeyboardOnDismiss implements DialogInterface.OnDismissListener {
    public final EditText input;

    public HideKeyboardOnDismiss(EditText input) {
      this.input = input;
    }

    /**
     * Hides the soft keyboard tied to the input field's window once the dialog has gone away.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
      ((InputMethodManager) this.input.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.input.getWindowToken(), 0);
    }
  }

  public class DismissOnClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    public DismissOnClickListener(androidx.appcompat.app.AlertDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
      this.dialog.dismiss();
    }
  }

  public class SubmitClickListener implements View.OnClickListener {
    public final InputCallback callback;
    public final EditText input;
    public final androidx.appcompat.app.AlertDialog dialog;

    public SubmitClickListener(InputCallback callback, EditText input, androidx.appcompat.app.AlertDialog dialog) {
      this.callback = callback;
      this.input = input;
      this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
      // A null callback skips delivery, but the dialog is still dismissed. A non-null callback
      // must be a PrivateSettingActivity.FeedbackSender, because it is cast to that type before
      // onInput is called.
      if (this.callback != null) {
        ((PrivateSettingActivity.FeedbackSender) this.callback).onInput(this.input.getText().toString().trim());
      }
      this.dialog.dismiss();
    }
  }
}
