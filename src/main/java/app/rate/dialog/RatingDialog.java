/*
 * Drives a five-star rating dialog. StarClickListener turns star taps into the rating field.
 * updateRating then redraws the emoji, the texts and the rate button for that value, and passes a
 * 0-based rating to the RatingController. FeedbackButtonListener acts on the final choice: it
 * opens the store for five stars and shows a checkbox feedback dialog otherwise. The controller,
 * the views and the dialog are public fields that must be set before any listener fires, since
 * most uses do not check them for null. ShowDelayRunnable plays the opening star sweep only while
 * the controller has no selection.
 */
package app.rate.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.rate.RateUsDialog;
import app.rate.stars.RatingController;
import app.ui.RateActionListener;

import com.zjsoft.rate.view.StarCheckView;

import downloader.videodownloader.privatebrowser.R;

import java.util.Locale;

public class RatingDialog {
    /**
     * Receives rating minus one, so stars are indexed from 0.
     */
    public RatingController controller;
    public Dialog dialog;
    /**
     * Star count: 0 for none, 1 to 5 otherwise. Only StarClickListener changes it, and
     * FeedbackButtonListener reads it to choose between the store and the feedback form.
     */
    public int rating = 0;
    /**
     * titleText is visible only at rating 0. ohNoText and thanksText are visible for any other
     * value. rateButton is a TextView used as the action button.
     */
    public TextView titleText, ohNoText, thanksText, rateButton;
    public ImageView emojiView;
    public StarCheckView star1;
    public StarCheckView star2;
    public StarCheckView star3;
    public StarCheckView star4;
    public StarCheckView star5;
    public LinearLayout starContainer;

    /**
     * Maps the rating to an emoji, two message strings and a button label, then shows them. For
     * example, rating 2 calls controller.setRating(1), switches to the two-star emoji, shows the
     * oh-no and leave-feedback texts, and sets the plain rate label. It touches views, so it must
     * run on the UI thread.
     */
    public void updateRating(final Context context, final RatingConfig config, final RateActionListener callback) {
        int thanksText, oohText;
        int rateBtn;
        int emoji;
        // With no stars, the title returns, the messages hide, and the stars and button drop to
        // half alpha with the button disabled. The early return leaves the controller as it was.
        if (rating == 0) {
            animateEmoji(R.mipmap.lib_rate_emoji_star_0);
            this.titleText.setVisibility(View.VISIBLE);
            this.ohNoText.setVisibility(View.INVISIBLE);
            this.thanksText.setVisibility(View.INVISIBLE);
            rateButton.setEnabled(false);
            rateButton.setAlpha(0.5f);
            starContainer.setAlpha(0.5f);
            return;
        } else if (rating == 1) {
            controller.setRating(0);
            emoji = R.mipmap.lib_rate_emoji_star_1;
            oohText = R.string.lib_rate_oh_no;
            thanksText = R.string.lib_rate_leave_feedback;
            rateBtn = R.string.lib_rate_btn_rate;
        } else if (rating == 2) {
            controller.setRating(1);
            emoji = R.mipmap.lib_rate_emoji_star_2;
            oohText = R.string.lib_rate_oh_no;
            thanksText = R.string.lib_rate_leave_feedback;
            rateBtn = R.string.lib_rate_btn_rate;
        } else if (rating == 3) {
            controller.setRating(2);
            emoji = R.mipmap.lib_rate_emoji_star_3;
            oohText = R.string.lib_rate_oh_no;
            thanksText = R.string.lib_rate_leave_feedback;
            rateBtn = R.string.lib_rate_btn_rate;
        } else if (rating == 4) {
            controller.setRating(3);
            emoji = R.mipmap.lib_rate_emoji_star_4;
            oohText = R.string.lib_rate_like_you;
            thanksText = R.string.lib_rate_thanks_feedback;
            rateBtn = R.string.lib_rate_btn_rate;
        } else if (rating == 5) {
            controller.setRating(4);
            emoji = R.mipmap.lib_rate_emoji_star_5;
            oohText = R.string.lib_rate_like_you;
            thanksText = R.string.lib_rate_thanks_feedback;
            rateBtn = R.string.lib_rate_btn_go_market;
        } else {
            emoji = R.mipmap.lib_rate_emoji_star_0;
            oohText = R.string.lib_rate_like_you;
            thanksText = R.string.lib_rate_thanks_feedback;
            rateBtn = R.string.lib_rate_btn_rate;
        }
        animateEmoji(emoji);
        this.titleText.setVisibility(View.INVISIBLE);
        this.ohNoText.setVisibility(View.VISIBLE);
        this.thanksText.setVisibility(View.VISIBLE);
        this.ohNoText.setText(oohText);
        this.thanksText.setText(thanksText);
        rateButton.setText(rateBtn);
        rateButton.setEnabled(true);
        rateButton.setAlpha(1.0f);
        starContainer.setAlpha(1.0f);
        // Only five stars with autoOpenMarket set goes further: it opens the store at once,
        // reports onRated through the callback (which must be a
        // RateUsDialog.RateDialogActionCallback) and closes the dialog. The user never needs to
        // press the button.
        if (!config.autoOpenMarket || rating != 5) {
            return;
        }
        RatingHelper.openMarket(context, config);
        if (callback != null) {
            ((RateUsDialog.RateDialogActionCallback) callback).onRated();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shrinks and fades the emoji to 0.2 over 120 ms. EmojiAnimationListener then swaps the image
     * and grows it back over another 120 ms, so each change takes about 240 ms. Without an emoji
     * view, nothing happens.
     */
    public final void animateEmoji(int emoji) {
        if (this.emojiView != null) {
            this.emojiView.animate().scaleX(0.2f).scaleY(0.2f).alpha(0.2f).setDuration(120).setListener(new EmojiAnimationListener(emoji));
        }
    }

    /**
     * Second half of the emoji swap: it runs when the shrink ends and carries the image that
     * should appear.
     */
    public class EmojiAnimationListener extends AnimatorListenerAdapter {
        public final int emojiRes;

        public EmojiAnimationListener(int emojiRes) {
            super();
            this.emojiRes = emojiRes;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            try {
                emojiView.setImageResource(emojiRes);
                // Clearing the listener is required. The view's animator keeps its listener
                // between animations, so leaving this one set would rerun this handler at the end
                // of every grow-back and loop without end.
                emojiView.animate().scaleX(1f).scaleY(1f).alpha(1.0f).setDuration(120).setListener(null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * True when the country is ID in any letter case, or else when the lowercased language code
     * starts with "in". A null locale or any exception gives false.
     */
    public final boolean isIndonesian(Locale locale) {
        if (locale == null) {
            return false;
        }
        try {
            String country = locale.getCountry();
            String language = locale.getLanguage();
            if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("ID")) {
                return true;
            }
            return !TextUtils.isEmpty(language) && language.toLowerCase().startsWith("in");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * Turns a tap on one star view into a new rating. Tapping the star that already marks the
     * current rating lowers the rating by one and unchecks just that star. Tapping any other star
     * sets the rating to that star's count and checks the whole run. For example, left to right
     * with rating 3, tapping star 3 gives 2, while tapping star 5 gives 5 with every star checked.
     */
    public class StarClickListener implements View.OnClickListener {
        public RatingConfig config;
        public RateActionListener callback;

        public StarClickListener(RatingConfig config, RateActionListener callback) {
            this.config = config;
            this.callback = callback;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Mirrored counting applies only when config.rtl is set and config.supportsRtl is not.
            // Then rate_star_N stands for 6 minus N stars, and the checked run grows from star5
            // toward star1.
            if (!(!this.config.rtl || this.config.supportsRtl)) {
                // mirrored layout: rate_star_1 stands for five stars
                if (id == R.id.rate_star_1) {
                    // For example, at rating 5 a tap on rate_star_1 gives 4: star1 unchecks and
                    // star2 to star5 stay checked.
                    if (rating == 5) {
                        rating = 4;
                        star1.setCheck(false);
                    } else {
                        rating = 5;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                } else if (id == R.id.rate_star_2) {
                    if (rating == 4) {
                        rating = 3;
                        star2.setCheck(false);
                    } else {
                        rating = 4;
                        star1.setCheck(false);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                } else if (id == R.id.rate_star_3) {
                    if (rating == 3) {
                        rating = 2;
                        star3.setCheck(false);
                    } else {
                        rating = 3;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                } else if (id == R.id.rate_star_4) {
                    if (rating == 2) {
                        rating = 1;
                        star4.setCheck(false);
                    } else {
                        rating = 2;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                } else if (id == R.id.rate_star_5) {
                    if (rating == 1) {
                        rating = 0;
                        star5.setCheck(false);
                    } else {
                        rating = 1;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(false);
                        star5.setCheck(true);
                    }
                } else {
                    // An id that is not a star leaves the rating and the display unchanged.
                    return;
                }
            } else if (id == R.id.rate_star_1) {
                // Left-to-right counting: rate_star_N is worth N stars, and the checked run grows
                // from star1.
                if (rating == 1) {
                    rating = 0;
                    star1.setCheck(false);
                } else {
                    rating = 1;
                    star1.setCheck(true);
                    star2.setCheck(false);
                    star3.setCheck(false);
                    star4.setCheck(false);
                    star5.setCheck(false);
                }
            } else if (id == R.id.rate_star_2) {
                if (rating == 2) {
                    rating = 1;
                    star2.setCheck(false);
                } else {
                    rating = 2;
                    star1.setCheck(true);
                    star2.setCheck(true);
                    star3.setCheck(false);
                    star4.setCheck(false);
                    star5.setCheck(false);
                }
            } else if (id == R.id.rate_star_3) {
                if (rating == 3) {
                    rating = 2;
                    star3.setCheck(false);
                } else {
                    rating = 3;
                    star1.setCheck(true);
                    star2.setCheck(true);
                    star3.setCheck(true);
                    star4.setCheck(false);
                    star5.setCheck(false);
                }
            } else if (id == R.id.rate_star_4) {
                if (rating == 4) {
                    rating = 3;
                    star4.setCheck(false);
                } else {
                    rating = 4;
                    star1.setCheck(true);
                    star2.setCheck(true);
                    star3.setCheck(true);
                    star4.setCheck(true);
                    star5.setCheck(false);
                }
            } else if (id == R.id.rate_star_5) {
                if (rating == 5) {
                    rating = 4;
                    star5.setCheck(false);
                } else {
                    rating = 5;
                    star1.setCheck(true);
                    star2.setCheck(true);
                    star3.setCheck(true);
                    star4.setCheck(true);
                    star5.setCheck(true);
                }
            } else {
                // As in the mirrored branch, an unknown id returns without redrawing.
                return;
            }
            // Every handled tap redraws through updateRating, which can itself open the store at
            // five stars.
            RatingDialog.this.updateRating(view.getContext(), this.config, this.callback);
        }
    }

    public class DismissListener implements DialogInterface.OnDismissListener {
        public final RateActionListener callback;

        public DismissListener(RateActionListener callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    public class CancelListener implements DialogInterface.OnCancelListener {
        public final RateActionListener callback;

        public CancelListener(RateActionListener callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Starts the intro sweep only while the controller has no selection (selected below 0), so a
     * rating already chosen is not overwritten. It unchecks every star and has animateTo check
     * them one by one up to the last index, for example indices 0 to 4 with five stars.
     */
    public class ShowDelayRunnable implements Runnable {
        @Override
        public void run() {
            if (controller.stars != null && controller.selected < 0) {
                // Resets the flag that setRating turns on, before the sweep begins.
                controller.animating = false;
                controller.clearStars();
                controller.animateTo(0, controller.stars.size() - 1, true);
            }
        }
    }

    /**
     * Handles the rate button after stars are picked. Rating 0 normally cannot reach it, because
     * updateRating disables the button then.
     */
    public class FeedbackButtonListener implements View.OnClickListener {
        public final Context context;
        public final RatingConfig config;
        public final RateActionListener rateCallback;

        public FeedbackButtonListener(Context context, RatingConfig config, RateActionListener rateCallback) {
            super();
            this.context = context;
            this.config = config;
            this.rateCallback = rateCallback;
        }

        @Override
        public void onClick(View v) {
            // The rating dialog closes before either path, so the store or the feedback form
            // replaces it rather than opening on top of it.
            RatingDialog.this.dialog.dismiss();
            // Because StarClickListener keeps rating within 0 to 5, this means exactly five stars.
            // Ratings 1 to 4 get the feedback form instead.
            if (RatingDialog.this.rating > 4) {
                RatingHelper.openMarket(this.context, this.config);
                // The cast requires the callback to be a RateUsDialog.RateDialogActionCallback.
                if (this.rateCallback != null) {
                    ((RateUsDialog.RateDialogActionCallback) this.rateCallback).onRated();
                }
                if (RatingDialog.this.dialog != null && RatingDialog.this.dialog.isShowing()) {
                    RatingDialog.this.dialog.dismiss();
                }
            } else {
                // The feedback listeners are inner classes, so this one holder instance creates
                // them through listeners.new.
                FeedbackListeners listeners = new FeedbackListeners();
                Context context = this.context;
                RatingConfig ratingConfig = this.config;
                RateActionListener rateActionListener = this.rateCallback;
                AlertDialog.Builder builder = new RatingDialogBuilder(context);
                View context2 = LayoutInflater.from(context).inflate(R.layout.lib_rate_dialog_feedback, null);
                builder.setView(context2);
                // The dialog is created before the buttons are wired because the cancel and submit
                // listeners need it in order to dismiss it.
                Dialog dialog = builder.create();
                CheckBox optionOne = context2.findViewById(R.id.feedback_option_1);
                CheckBox optionTwo = context2.findViewById(R.id.feedback_option_2);
                CheckBox optionThree = context2.findViewById(R.id.feedback_option_3);
                CheckBox optionFour = context2.findViewById(R.id.feedback_option_4);
                CheckBox optionFive = context2.findViewById(R.id.feedback_option_5);
                Button btnCancel = context2.findViewById(R.id.btn_cancel);
                // Button labels are uppercased with the default locale.
                btnCancel.setText(context.getString(R.string.lib_rate_btn_cancel).toUpperCase());
                btnCancel.setOnClickListener(listeners.new CancelClickListener(rateActionListener, dialog));
                Button btnSubmit = context2.findViewById(R.id.btn_submit);
                btnSubmit.setText(context.getString(R.string.lib_rate_btn_submit).toUpperCase());
                btnSubmit.setOnClickListener(listeners.new SubmitClickListener(dialog, rateActionListener, optionOne, optionTwo, optionThree, optionFour, optionFive));
                dialog.setOnDismissListener(listeners.new FeedbackDismissListener(rateActionListener));
                // Dark theme swaps the background, the tip and option text colours, the checkbox
                // drawables and the button colours. Otherwise the layout's own styling stays.
                if (ratingConfig.darkTheme) {
                    context2.setBackgroundResource(R.drawable.lib_rate_dialog_bg_dark);
                    ((TextView) context2.findViewById(R.id.feedback_tip)).setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                    optionOne.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                    optionTwo.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                    optionThree.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                    optionFour.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                    optionFive.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                    optionOne.setButtonDrawable(R.drawable.lib_rate_checkbox_dark);
                    optionTwo.setButtonDrawable(R.drawable.lib_rate_checkbox_dark);
                    optionThree.setButtonDrawable(R.drawable.lib_rate_checkbox_dark);
                    optionFour.setButtonDrawable(R.drawable.lib_rate_checkbox_dark);
                    optionFive.setButtonDrawable(R.drawable.lib_rate_checkbox_dark);
                    btnCancel.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_button_enable_color_dark));
                    btnSubmit.setTextColor(ContextCompat.getColor(context, R.color.lib_rate_dialog_button_enable_color_dark));
                }
                // Shown only after all styling is applied, so the form never appears in its
                // default colours first.
                dialog.show();
            }
        }
    }
}
