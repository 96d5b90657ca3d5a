/*
 * Clears the input layout's error on every edit and enables the given view only while the trimmed
 * text is non-empty and differs from the original text.
 */
package app.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public class ButtonToggleWatcher implements TextWatcher {

    public final TextInputLayout inputLayout;
    public final String originalText;
    public final TextView textView;

    public ButtonToggleWatcher(TextInputLayout inputLayout, String originalText, TextView textView) {
        this.inputLayout = inputLayout;
        this.originalText = originalText;
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence text, int start, int a, int b) {}

    @Override
    public void afterTextChanged(Editable s) {
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
        String newText = s.toString().trim();

        // Example: with original text "clip.mp4", typing "clip.mp4 " trims to an equal string, so
        // the view stays disabled at half opacity. Typing "clip2.mp4" enables it at full opacity.
        if (!TextUtils.isEmpty(newText) && !TextUtils.equals(newText, originalText)) {
            textView.setEnabled(true);
            textView.setAlpha(1f);
        } else {
            textView.setEnabled(false);
            textView.setAlpha(0.5f);
        }
    }
}
