/*
 * Click and dismiss listeners for the checkbox feedback dialog that
 * RatingDialog.FeedbackButtonListener shows. They are inner classes, so each one is created
 * through a FeedbackListeners instance. Cancel only closes the dialog. Submit closes it and then,
 * when a callback is present, copies the remote rate-us count into the shared UserSettings and
 * saves it.
 */
package app.rate.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import app.rate.RateUsDialog;
import app.ui.RateActionListener;
import app.ui.RemoteConfig2;
import app.ui.UserSettings;

public class FeedbackListeners {
    public class FeedbackDismissListener implements DialogInterface.OnDismissListener {
        public final RateActionListener callback;

        public FeedbackDismissListener(RateActionListener callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    public class CancelClickListener implements View.OnClickListener {
        public final RateActionListener callback;
        public final Dialog dialog;

        public CancelClickListener(RateActionListener callback, Dialog dialog) {
            this.callback = callback;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // Closing here leaves UserSettings untouched.
            dialog.dismiss();
        }
    }

    public class SubmitClickListener implements View.OnClickListener {
        public final RateActionListener callback;
        public final Dialog dialog;
        public final CheckBox option1;
        public final CheckBox option2;
        public final CheckBox option3;
        public final CheckBox option4;
        public final CheckBox option5;

        public SubmitClickListener(Dialog dialog, RateActionListener callback, CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5) {
            this.dialog = dialog;
            this.callback = callback;
            this.option1 = checkBox1;
            this.option2 = checkBox2;
            this.option3 = checkBox3;
            this.option4 = checkBox4;
            this.option5 = checkBox5;
        }

        @Override
        public void onClick(View view) {
            // Dismissing first means the form closes even if the cast or the save below throws.
            dialog.dismiss();
            if (this.callback != null) {
                // Both paths store RemoteConfig2.getRateUsNumbers into showRateUs and persist it.
                // The checkbox states themselves are never written anywhere.
                if (option1.isChecked() || option2.isChecked() || option3.isChecked() || option4.isChecked() || option5.isChecked()) {
                    // The callback must be a RateUsDialog.RateDialogActionCallback, or this cast
                    // throws ClassCastException.
                    RateUsDialog.RateDialogActionCallback dialogCallback = (RateUsDialog.RateDialogActionCallback) this.callback;
                    UserSettings.getInstance(dialogCallback.context).showRateUs = RemoteConfig2.getRateUsNumbers(dialogCallback.context);
                    UserSettings.getInstance(dialogCallback.context).saveToPreferences(dialogCallback.context);
                    return;
                }
                RateUsDialog.RateDialogActionCallback dialogCallback = (RateUsDialog.RateDialogActionCallback) this.callback;
                UserSettings.getInstance(dialogCallback.context).showRateUs = RemoteConfig2.getRateUsNumbers(dialogCallback.context);
                UserSettings.getInstance(dialogCallback.context).saveToPreferences(dialogCallback.context);
            }
        }
    }
}
