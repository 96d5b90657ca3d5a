/*
 * Second screen of the PIN setup: a keypad that builds a four-digit entry and compares it with the
 * PIN passed in from the previous screen. Each key press updates pinInput and the dots. The fourth
 * digit calls confirm. A match saves the PIN to UserSettings. If no e-mail address is stored, a
 * dialog asks for one, and saving or skipping it leads to done. Otherwise done runs at once. done
 * then either returns file details to the caller or opens PinCodeActivity, and finishes the
 * activity in both cases.
 */
package app.pin.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.account.ForgotPasswordFragment;
import app.ui.AppUtils;
import app.ui.CommonUtils;
import app.ui.UserSettings;

import com.bridania.pincode.activity.PinCodeActivity;

import downloader.videodownloader.privatebrowser.R;

/**
 * The PIN steps PinCodeFragment hands on. Request 1 (a new PIN) and request 2 (a changed PIN)
 * ask for the PIN a second time; when both match it is saved and, as no e-mail address is stored
 * yet, the recovery e-mail is asked for. Request 0 is the forgotten PIN: the PIN is sent to the
 * stored e-mail address (ForgotPasswordFragment).
 */
public class PinRequest extends BaseSafeFragment implements View.OnClickListener {
    /**
     * The position in this array is the digit: the key at index 3 appends "3" in onClick.
     */
    public static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    /**
     * Read from the arguments. Only the value 2 shows the success toast after saving.
     */
    public int requestCode;
    /** The PIN typed on the previous screen. */
    public String pin;
    /**
     * Holds at most four digits. confirm runs as soon as the length reaches 4.
     */
    public StringBuilder pinInput = new StringBuilder();
    /**
     * Filled from the first four children of pin_layout. Each dot is filled while its index is
     * below the entry length.
     */
    public ImageView[] pinDots = new ImageView[4];
    public ViewGroup pinContainer;
    public TextView titleView;

    /**
     * Request 0 builds a ForgotPasswordFragment instead. Both values go into the argument bundle,
     * and onCreate reads them back from there.
     */
    public static PinRequest create(int requestCode, String pin) {
        PinRequest request = requestCode == 0 ? new ForgotPasswordFragment() : new PinRequest();
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        args.putString("pin", pin);
        request.setArguments(args);
        return request;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, requestCode stays 0 and pin stays null.
        if (getArguments() != null) {
            requestCode = getArguments().getInt("requestCode");
            pin = getArguments().getString("pin");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        // The forgot-PIN link is hidden on this screen.
        view.findViewById(R.id.pin_forgot).setVisibility(View.GONE);
        pinContainer = view.findViewById(R.id.pin_layout);
        for (int i = 0; i < 4; i++) {
            pinDots[i] = (ImageView) pinContainer.getChildAt(i);
        }
        titleView = view.findViewById(R.id.pin_title);
        titleView.setText(R.string.modify_pin_again);
        for (int key : KEYS) {
            view.findViewById(key).setOnClickListener(this);
        }
        view.findViewById(R.id.key_back).setOnClickListener(this);
        // Draws all four dots empty for a fresh entry.
        refreshPinDots();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Key presses are ignored while isActive returns false.
        if (!isActive()) {
            return;
        }
        // Backspace on an empty entry does nothing.
        if (v.getId() == R.id.key_back) {
            if (pinInput.length() > 0) {
                pinInput.deleteCharAt(pinInput.length() - 1);
            }
        } else if (pinInput.length() < 4) {
            for (int i = 0; i < KEYS.length; i++) {
                if (KEYS[i] == v.getId()) {
                    pinInput.append(i);
                }
            }
        }
        refreshPinDots();
        // Typing the fourth digit submits the entry without a confirm button.
        if (pinInput.length() == 4) {
            confirm();
        }
    }

    /** Saves the PIN when the second entry matches the first; a mismatch starts the entry again. */
    public void confirm() {
        // This compares characters, so "1234" typed matches a pin of "1234". A null pin never
        // matches.
        if (!TextUtils.equals(pinInput, pin)) {
            int len = AppUtils.dpToPx(5);
            // The view shakes 5 dp left and right. Repeat count 3 in reverse mode means 4 passes
            // of 100 ms, so 400 ms in total.
            Animation animation = new TranslateAnimation(len, -len, 0, 0);
            animation.setDuration(100);
            animation.setRepeatCount(3);
            animation.setRepeatMode(Animation.REVERSE);
            pinContainer.startAnimation(animation);
            CommonUtils.showToast(getActivity(), getString(R.string.modify_pin_error), Toast.LENGTH_SHORT);
            // Clearing the entry lets the user type the four digits again.
            pinInput.delete(0, pinInput.length());
            refreshPinDots();
            return;
        }
        // Saved straight to preferences, before the e-mail step, so a skipped e-mail still keeps
        // the PIN.
        UserSettings.getInstance(getActivity()).pinCode = pin;
        UserSettings.getInstance(getActivity()).saveToPreferences(getActivity());
        if (requestCode == 2) {
            CommonUtils.showToast(getActivity(), getString(R.string.modify_pin_success), Toast.LENGTH_SHORT);
        }
        // The e-mail is asked for only when none is stored.
        if (TextUtils.isEmpty(UserSettings.getInstance(getActivity()).emailAddress)) {
            askEmail();
        } else {
            done();
        }
    }

    /** The e-mail step: the address a forgotten PIN is sent to. It may be skipped. */
    public void askEmail() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_text, null);
        final EditText editText = view.findViewById(R.id.dialog_edit_text);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setHint(R.string.pin_email_hint);
        // Cancelable is false, so back or an outside tap cannot dismiss the dialog. Only OK with a
        // valid address, or skip, ends it.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.pin_email_title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.pin_email_skip, new SkipListener())
                .create();
        dialog.show();
        // The OK listener is attached after show because getButton has no button before the dialog
        // is shown. Replacing the default handler keeps the dialog open when the address is
        // invalid.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SaveEmailListener(editText, dialog));
    }

    public class SaveEmailListener implements View.OnClickListener {
        public final EditText editText;
        public final AlertDialog dialog;

        public SaveEmailListener(EditText editText, AlertDialog dialog) {
            this.editText = editText;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Surrounding spaces are trimmed before the address is checked against the platform's
            // e-mail pattern.
            String email = editText.getText().toString().trim();
            // An address that is not an e-mail address keeps the dialog open.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                editText.setError(getString(R.string.pin_email_invalid));
                return;
            }
            UserSettings.getInstance(getActivity()).emailAddress = email;
            UserSettings.getInstance(getActivity()).saveToPreferences(getActivity());
            dialog.dismiss();
            done();
        }
    }

    public class SkipListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog closes on its own for this button. Skip moves on without storing an
            // address.
            done();
        }
    }

    /**
     * The PIN is set. A screen started to lock a file returns that file to its caller (request
     * 1008); otherwise the private folder opens.
     */
    public void done() {
        // Returns when the fragment is no longer attached to an activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent != null && intent.getBooleanExtra("lockVideo", false)) {
            Intent data = new Intent();
            data.putExtra("fileName", intent.getStringExtra("fileName"));
            data.putExtra("fileDir", intent.getStringExtra("fileDir"));
            // When the starting intent has no fileType extra, 2 is passed on.
            data.putExtra("fileType", intent.getIntExtra("fileType", 2));
            activity.setResult(Activity.RESULT_OK, data);
        } else {
            // The extra tells PinCodeActivity that setup finished.
            activity.startActivity(new Intent(activity, PinCodeActivity.class).putExtra("bSetEmailSuc", true));
        }
        // The activity finishes in both branches, so this setup screen leaves the back stack.
        activity.finish();
    }

    public void refreshPinDots() {
        for (int i = 0; i < pinDots.length; i++) {
            // The dots are null until onCreateView has run. The check skips them then.
            if (pinDots[i] != null) {
                pinDots[i].setImageResource(i < pinInput.length() ? R.drawable.bg_pin_inputed : R.drawable.bg_pin);
            }
        }
    }
}
