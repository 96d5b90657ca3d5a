/*
 * Handles the forgotten-PIN screen. A tap on submit shows a progress message and starts a
 * background thread that runs ForgotPasswordRunnable with the stored e-mail and PIN.
 * ForgotPasswordHandler takes the outcome and posts a ResultRunnable to the UI thread, where
 * showResult dismisses the progress and shows a toast. SendTask reports failure itself when the
 * runnable returns without calling the handler.
 */
package app.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.pin.ui.PinRequest;
import app.ui.CommonUtils;
import app.ui.UserSettings;
import app.util.ForgotPasswordCallback;
import app.util.ForgotPasswordRunnable;

import downloader.videodownloader.privatebrowser.R;

import java.util.Locale;

/**
 * The forgotten-PIN step: sends the PIN to the stored e-mail address through the app's server
 * (ForgotPasswordRunnable) and shows how the request ended.
 */
public class ForgotPasswordFragment extends PinRequest {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        TextView messageView = view.findViewById(R.id.tv_message);
        // The message includes the stored e-mail address, the place the PIN is sent to.
        messageView.setText(getString(R.string.forgot_pin_message, UserSettings.getInstance(getActivity()).emailAddress));
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps from any view other than submit, and any tap while isActive() is false.
        if (!isActive() || v.getId() != R.id.btn_submit) {
            return;
        }
        UserSettings settings = UserSettings.getInstance(getActivity());
        CommonUtils.showProgressMessage(getActivity(), getString(R.string.forgot_pin_sending), false);
        new Thread(new SendTask(settings.emailAddress, settings.pinCode, new ForgotPasswordHandler(this)), "forgot password").start();
    }

    /** Shown on the UI thread once the request has ended. */
    public void showResult(boolean success) {
        Activity activity = getActivity();
        // The fragment may be detached by the time the request ends; with no activity there is
        // nothing to update.
        if (activity == null) {
            return;
        }
        CommonUtils.dismissProgressDialog(activity);
        if (success) {
            CommonUtils.showToast(activity, getString(R.string.forgot_pin_sent), Toast.LENGTH_LONG);
            // While paused the toast still shows, but the screen is not popped.
            if (!paused) {
                getParentFragmentManager().popBackStack();
            }
        } else {
            CommonUtils.showToast(activity, getString(R.string.forgot_pin_failed), Toast.LENGTH_LONG);
        }
    }

    /** Runs the request; a request that ended without an answer (no connection) has failed. */
    public static class SendTask implements Runnable {
        public final String email;
        public final String pin;
        public final ForgotPasswordHandler handler;

        public SendTask(String email, String pin, ForgotPasswordHandler handler) {
            this.email = email;
            this.pin = pin;
            this.handler = handler;
        }

        @Override
        public void run() {
            new ForgotPasswordRunnable(email, pin, Locale.getDefault(), handler).run();
            // onResult was never called during run(), so failure is reported here and the progress
            // message still gets dismissed.
            if (!handler.answered) {
                handler.onResult(false);
            }
        }
    }

    public static class ForgotPasswordHandler implements ForgotPasswordCallback {
        public final ForgotPasswordFragment this$0;
        /**
         * Volatile because it is written on the thread that calls onResult and read on the sending
         * thread.
         */
        public volatile boolean answered;

        public ForgotPasswordHandler(ForgotPasswordFragment fragment) {
            this$0 = fragment;
        }

        @Override
        public void onResult(boolean success) {
            ResultRunnable result = new ResultRunnable(success);
            Activity activity = this$0.getActivity();
            if (activity != null) {
                activity.runOnUiThread(result);
            }
        }

        public class ResultRunnable implements Runnable {
            public final boolean success;

            public ResultRunnable(boolean success) {
                this.success = success;
                // Set in the constructor, so answered becomes true once onResult is called, even
                // when no activity is left to run the result.
                answered = true;
            }

            @Override
            public void run() {
                this$0.showResult(success);
            }
        }
    }
}
