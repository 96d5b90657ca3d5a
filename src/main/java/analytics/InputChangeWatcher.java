/*
 * Text watcher for an edit input that clears any shown error on each change and enables the
 * confirm button only when the trimmed text is non-empty and differs from the original.
 */
package analytics;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public class InputChangeWatcher implements TextWatcher {
    public final TextInputLayout inputLayout;
    public final String originalText;
    public final TextView button;

    public InputChangeWatcher(TextInputLayout inputLayout, String originalText, TextView button) {
        this.inputLayout = inputLayout;
        this.originalText = originalText;
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
        String inputText = s.toString().trim();
        // For example, with the original clip.mp4, typing " clip.mp4 " trims to an equal value, so
        // the button stays disabled at half opacity.
        if (TextUtils.isEmpty(inputText) || TextUtils.equals(inputText, originalText)) {
            button.setEnabled(false);
            button.setAlpha(.5f);
        } else {
            button.setEnabled(true);
            button.setAlpha(1f);
        }
    }
}
