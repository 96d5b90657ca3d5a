/*
 * Shows a four-digit PIN keypad. Depending on the mode passed to newInstance, it unlocks the
 * private area, confirms the PIN for the host activity, starts setting a PIN, or walks through
 * changing it. onCreate reads the mode and creates the digit buffer; onCreateView binds four dot
 * views and the keypad and sets the action bar title; every key press goes through onClick into
 * handleKeyPress. When the fourth digit arrives, handleKeyPress compares the code or hands it on,
 * and mistakes go through shakeWithError, which animates the dots, shows a shared toast and clears
 * the buffer. The inherited paused and isActive flags gate back-stack changes, and
 * applyOrientation rearranges the two halves of the screen for portrait or landscape.
 */
package app.pin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.util.ToastManager;
import app.ui.AppUtils;
import app.ui.CommonUtils;
import app.ui.UserSettings;

import com.bridania.pincode.activity.PinCodeActivity;

import downloader.videodownloader.privatebrowser.R;

public class PinCodeFragment extends BaseSafeFragment implements View.OnClickListener {
    private static final String PIN_MODE = "mode";
    /**
     * Mode values: ENTER and CHECK both verify the stored PIN and differ only in what happens on a
     * match, while SET and MODIFY drive the multi-step flows in handleKeyPress.
     */
    private static final int MODE_ENTER = 0;
    private static final int MODE_MODIFY = 1;
    private static final int MODE_SET = 2;
    private static final int MODE_CHECK = 3;

    /**
     * The mode travels in a Bundle under PIN_MODE, and onCreate reads the same key back.
     */
    public static PinCodeFragment newInstance(int mode) {
        PinCodeFragment fragment = new PinCodeFragment();
        Bundle args = new Bundle();
        args.putInt(PIN_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read from the arguments in onCreate; it stays 0, which is MODE_ENTER, when no arguments were
     * set.
     */
    public int mode;
    public ImageView[] pinDots;
    public LinearLayout rootLayout;
    public View topLayout;
    public View bottomLayout;
    public TextView titleView;
    public View forgotView;
    public ViewGroup pinContainer;
    /**
     * Digits typed so far, at most four. It is created in onCreate, so it already exists when
     * onCreateView calls refreshPinDots, and it survives the view being rebuilt.
     */
    public StringBuilder pinInput;
    /**
     * Progress within MODIFY: 0 verifies the current PIN, 1 takes the new PIN and 2 takes it
     * again. SET acts only while it is 0, and onCreateView resets it to 0 whenever the view is
     * rebuilt.
     */
    public int step;
    /**
     * New PIN kept from MODIFY step 1 so that step 2 can compare the repeat against it.
     */
    public String newPin;
    /**
     * Wrong-PIN count shared by ENTER, CHECK and MODIFY step 0. It is set back to 0 only when it
     * reaches 3, not on a correct entry and not when the view is rebuilt.
     */
    public int failedAttempts = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_password, container, false);

        // Matches the field's starting value, so the later onStart call to applyOrientation
        // rearranges this fresh layout only when the device is in landscape.
        portrait = true;

        rootLayout = (LinearLayout) view;
        topLayout = view.findViewById(R.id.layout_top);
        bottomLayout = view.findViewById(R.id.layout_bottom);

        forgotView = view.findViewById(R.id.pin_forgot);
        forgotView.setOnClickListener(this);

        // The first four children of pin_layout are taken as the dot ImageViews, in order; the
        // cast fails if the layout puts anything else there.
        pinDots = new ImageView[4];
        pinContainer = topLayout.findViewById(R.id.pin_layout);
        for (int i = 0; i < 4; i++) {
            pinDots[i] = (ImageView) pinContainer.getChildAt(i);
        }
        // Draws as many filled dots as pinInput already holds, which is none on a first view.
        refreshPinDots();

        titleView = topLayout.findViewById(R.id.pin_title);

        bottomLayout.findViewById(R.id.key_0).setOnClickListener(this);
        bottomLayout.findViewById(R.id.key_1).setOnClickListener(this);
        bottomLayout.findViewById(R.id.key_2).setOnClickListener(this);
        bottomLayout.findViewById(R.id.key_3).setOnClickListener(this);
        bottomLayout.findViewById(R.id.key_4).setOnClickListener(this);
        bottomLayout.findViewById(R.id.key_5).setOnClickListener(this);
        bottomLayout.findViewById(R.id.key_6).setOnClickListener(this);
        bottomLayout.findViewById(R.id.key_7).setOnClickListener(this);
        bottomLayout.findViewById(R.id.key_8).setOnClickListener(this);
        bottomLayout.findViewById(R.id.key_9).setOnClickListener(this);
        bottomLayout.findViewById(R.id.key_back).setOnClickListener(this);

        step = 0;
        // The host must be an AppCompatActivity whose support action bar is set, since the result
        // is used without a null check.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_toobar_back);
        // Cleared first so that MODE_CHECK, which sets no title below, shows an empty action bar
        // title.
        ab.setTitle(null);
        switch (mode) {
            case MODE_ENTER:
                titleView.setText(R.string.pin_enter);
                ab.setTitle(R.string.private_files);
                break;
            case MODE_MODIFY:
                titleView.setText(R.string.modify_pin_current);
                ab.setTitle(R.string.modify_pin);
                break;
            case MODE_SET:
                titleView.setText(R.string.set_pin);
                ab.setTitle(R.string.set_pin);
                break;
            case MODE_CHECK:
                break;
            default:
                break;
        }

        // Lets onOptionsItemSelected receive the home (up) arrow; the menu itself stays empty.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Skipped once detached or while the activity is finishing, since getActivity is used
        // below.
        if (!isActive()) {
            return false;
        }
        switch (item.getItemId()) {
            case android.R.id.home: {
                // While paused, the press is ignored instead of running back navigation after the
                // state was saved; the method returns false either way.
                if (!paused) {
                    getActivity().onBackPressed();
                }
            }
            break;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mode = bundle.getInt(PIN_MODE);
        }
        pinInput = new StringBuilder();
    }

    @Override
    public void onClick(View v) {
        if (!isActive()) {
            return;
        }
        // Each digit key passes its digit, and the back key passes -1, which handleKeyPress treats
        // as delete.
        if (v.getId() == R.id.key_0) {
            handleKeyPress(0);
        } else if (v.getId() == R.id.key_1) {
            handleKeyPress(1);
        } else if (v.getId() == R.id.key_2) {
            handleKeyPress(2);
        } else if (v.getId() == R.id.key_3) {
            handleKeyPress(3);
        } else if (v.getId() == R.id.key_4) {
            handleKeyPress(4);
        } else if (v.getId() == R.id.key_5) {
            handleKeyPress(5);
        } else if (v.getId() == R.id.key_6) {
            handleKeyPress(6);
        } else if (v.getId() == R.id.key_7) {
            handleKeyPress(7);
        } else if (v.getId() == R.id.key_8) {
            handleKeyPress(8);
        } else if (v.getId() == R.id.key_9) {
            handleKeyPress(9);
        } else if (v.getId() == R.id.key_back) {
            handleKeyPress(-1);
        } else if (v.getId() == R.id.pin_forgot) {
            // Opens PinRequest.create(0, null) through PinCodeActivity.showFragment, the same
            // request MODIFY opens after its third miss when an email is stored, then drops any
            // typed digits.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            PinRequest request = PinRequest.create(0, null);
            PinCodeActivity.showFragment(fm, request, true);
            pinInput.delete(0, pinInput.length());
        }
    }

    /**
     * Non-negative keys append a digit while fewer than four are held; -1 removes the last digit
     * and does nothing on an empty buffer. Nothing is checked until the fourth digit: after typing
     * 1, 2, 7 the dots show three filled and the method returns at the length check.
     */
    public final void handleKeyPress(int key) {
        if (key >= 0) {
            if (pinInput.length() < 4) {
                pinInput.append(String.valueOf(key));
                refreshPinDots();
                if (pinInput.length() != 4) {
                    return;
                }
                // The fourth digit may arrive after the fragment lost its activity, and every
                // branch below calls getActivity or getContext.
                if (!isActive()) {
                    return;
                }
                switch (mode) {
                    case MODE_ENTER:
                    case MODE_CHECK:
                        // TextUtils.equals compares characters, so a StringBuilder holding 1234
                        // matches the String 1234; a null stored PIN never matches.
                        if (TextUtils.equals(pinInput, UserSettings.getInstance(getContext()).pinCode)) {
                            if (!paused) {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                // The PIN screen is popped before anything else is shown, so it
                                // does not stay on the back stack.
                                fm.popBackStack();

                                // MODE_CHECK ends the whole activity with RESULT_OK for its
                                // caller; only MODE_ENTER goes on to the private tabs.
                                if (mode != MODE_ENTER) {
                                    Activity activity = getActivity();
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                    return;
                                }
                                PinCodeActivity.showFragment(fm, PrivateTabsFragment.newInstance(0), true);
                            }
                        } else {
                            // The counter runs 1, 2, 3 and then resets to 0. The third miss shows
                            // the error, and the forgot link only when an email address is stored.
                            failedAttempts++;
                            if (failedAttempts == 3) {
                                failedAttempts = 0;
                                if (!TextUtils.isEmpty(UserSettings.getInstance(getContext()).emailAddress)) {
                                    shakeWithError(R.string.pin_error);
                                    forgotView.setVisibility(View.VISIBLE);
                                } else {
                                    shakeWithError(R.string.pin_error);
                                }
                            } else {
                                shakeWithError(R.string.pin_error);
                            }
                        }
                        break;
                    case MODE_SET:
                        // SET never advances step, so every four-digit entry is handed on as
                        // PinRequest.create(1, code) and the buffer is cleared for the next entry.
                        if (step == 0) {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            PinRequest request = PinRequest.create(1, pinInput.toString());
                            PinCodeActivity.showFragment(fm, request, true);
                            pinInput.delete(0, pinInput.length());
                            refreshPinDots();
                        }
                        break;
                    case MODE_MODIFY:
                        // The current PIN must match before a new one is accepted; a match moves
                        // to step 1 and falls through to the clear at the end of the case.
                        if (step == 0) {
                            if (TextUtils.equals(pinInput, UserSettings.getInstance(getActivity()).pinCode)) {
                                step++;
                                titleView.setText(R.string.modify_pin_new);
                            } else {
                                failedAttempts++;
                                if (failedAttempts == 3) {
                                    failedAttempts = 0;
                                    if (!TextUtils.isEmpty(UserSettings.getInstance(getContext()).emailAddress)) {
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        PinRequest request = PinRequest.create(0, null);
                                        PinCodeActivity.showFragment(fm, request, true);
                                        pinInput.delete(0, pinInput.length());
                                    } else {
                                        shakeWithError(R.string.pin_error);
                                    }
                                    // These breaks skip the shared clear at the end of the case,
                                    // because shakeWithError already clears the buffer and the
                                    // email branch clears it itself.
                                    break;
                                } else {
                                    shakeWithError(R.string.pin_error);
                                    break;
                                }
                            }
                        } else if (step == 1) {
                            // With an email stored, the new PIN is confirmed in step 2; without
                            // one, it is handed on at once as PinRequest.create(2, code) and step
                            // stays at 1.
                            if (!TextUtils.isEmpty(UserSettings.getInstance(getContext()).emailAddress)) {
                                step++;
                                newPin = pinInput.toString();
                                titleView.setText(R.string.modify_pin_again);
                            } else {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                PinRequest request = PinRequest.create(2, pinInput.toString());
                                PinCodeActivity.showFragment(fm, request, true);
                            }
                        } else if (TextUtils.equals(pinInput, newPin)) {
                            // The repeat matched the PIN from step 1, so it is written to
                            // UserSettings and persisted before the toast and navigation.
                            UserSettings.getInstance(getActivity()).pinCode = newPin;
                            UserSettings.getInstance(getActivity()).saveToPreferences(getActivity());
                            CommonUtils.showToast(getActivity(), getActivity().getString(R.string.modify_pin_success),
                                    Toast.LENGTH_SHORT);
                            if (!paused) {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                fm.popBackStack();
                                PinCodeActivity.showFragment(fm, PrivateTabsFragment.newInstance(0), true);
                            }
                            // Returning here skips the clear below; the screen is popped and the
                            // private tabs are shown only when not paused.
                            return;
                        } else {
                            // A mismatched repeat returns to step 1, so the new PIN is typed twice
                            // again without re-entering the current one.
                            step = 1;
                            titleView.setText(R.string.modify_pin_new);
                            shakeWithError(R.string.modify_pin_error);
                        }
                        // Reached after a step 0 match, after step 1 and after a step 2 mismatch,
                        // leaving an empty buffer for the next stage.
                        pinInput.delete(0, pinInput.length());
                        refreshPinDots();
                        break;
                }
            }
        } else if (pinInput.length() > 0) {
            // The back key drops only the most recent digit, so 47 becomes 4.
            pinInput.deleteCharAt(pinInput.length() - 1);
            refreshPinDots();
        }
    }

    /**
     * Shakes the dot row, shows the text for textId unless it is 0, and always clears the typed
     * digits; callers rely on it to reset input after a wrong PIN.
     */
    public final void shakeWithError(int textId) {
        int len = AppUtils.dpToPx(5);
        // The offset runs from +5 dp to -5 dp. With 100 ms per pass, three repeats and REVERSE
        // mode, the row swings back and forth over four passes, about 400 ms.
        Animation animation = new TranslateAnimation(len, -len, 0, 0);
        animation.setDuration(100);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        pinContainer.startAnimation(animation);
        // A textId of 0 means shake and clear only, with no toast.
        if (textId != 0) {
            Context context = getActivity();
            if (context != null) {
                Resources res = context.getResources();
                if (res != null) {
                    String text = res.getString(textId);
                    // Reuse one shared toast; the same message is shown again only after time has passed
                    if (ToastManager.toast != null) {
                        ToastManager.lastShowTime = System.currentTimeMillis();
                        if (!text.equals(ToastManager.lastMessage)) {
                            ToastManager.lastMessage = text;
                            ToastManager.toast.setText(text);
                            ToastManager.toast.setGravity(Gravity.CENTER, 0, 0);
                            ToastManager.toast.show();
                        } else if (ToastManager.lastShowTime - ToastManager.previousShowTime > 0) {
                            ToastManager.toast.setGravity(Gravity.CENTER, 0, 0);
                            ToastManager.toast.show();
                        }
                    } else {
                        try {
                            // If creating or showing the first toast fails, the error is printed
                            // and otherwise ignored, and the buffer is still cleared below.
                            ToastManager.toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                            ToastManager.toast.setGravity(Gravity.CENTER, 0, 0);
                            ToastManager.toast.show();
                            ToastManager.previousShowTime = System.currentTimeMillis();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Both branches end by copying lastShowTime into previousShowTime, which the
                    // next repeated-message check compares against.
                    ToastManager.previousShowTime = ToastManager.lastShowTime;
                }
            }
        }
        pinInput.delete(0, pinInput.length());
        refreshPinDots();
    }

    public final void refreshPinDots() {
        // Returns quietly before onCreateView has built the dots or before onCreate has made the
        // buffer.
        if (pinDots == null || pinInput == null) {
            return;
        }
        int len = pinInput.length();
        for (int i = 0; i < pinDots.length; i++) {
            // Dot i is filled when i is below the digit count: with 2 digits, dots 0 and 1 are
            // filled and dots 2 and 3 are empty.
            pinDots[i].setImageResource(i < len ? R.drawable.bg_pin_inputed : R.drawable.bg_pin);
        }
    }

    /**
     * Orientation last applied to the layout by applyOrientation, which need not match the
     * device's current one.
     */
    public boolean portrait = true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, such as landscape, picks the side-by-side layout.
        applyOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Orientation is re-read on every onStart, because the configuration may have changed while the
     * screen was not shown.
     */
    @Override
    public void onStart() {
        // The super call also clears paused in BaseSafeFragment before the orientation is applied.
        super.onStart();
        int orientation = getResources().getConfiguration().orientation;
        applyOrientation(orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Does nothing when the requested orientation equals the one already applied. Portrait stacks
     * the halves vertically, with the keypad half password_size tall and the top half at height 0;
     * landscape places them side by side, with the keypad password_size wide and the top half at
     * width 0.
     */
    public final void applyOrientation(boolean portrait) {
        if (this.portrait != portrait) {
            this.portrait = portrait;
            ViewGroup.LayoutParams lp;
            int size = getResources().getDimensionPixelSize(R.dimen.password_size);
            if (portrait) {
                lp = topLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = 0;
                lp = bottomLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = size;
                rootLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                lp = topLayout.getLayoutParams();
                lp.width = 0;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp = bottomLayout.getLayoutParams();
                lp.width = size;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
    }
}
