/*
 * Decides whether to show the star-rating prompt and, if so, builds it by hand from the rating
 * library's layout. showRateDialog checks a remote ad-config switch and a cap on shows. It then
 * checks a staged schedule based on show count, downloads, app opens and the time since the last
 * show. If those checks pass, it wires a RatingDialog's views and listeners, records the new count
 * and time in UserSettings, and sends an analytics event.
 */
package app.rate;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;


import app.AppLogger;
import app.ads.util.AdHelper;
import app.rate.dialog.RatingConfig;
import app.rate.dialog.RatingDialog;
import app.rate.dialog.RatingDialogBuilder;
import app.rate.dialog.RatingHelper;
import app.rate.stars.RatingController;

import com.zjsoft.rate.view.StarCheckView;

import app.ui.CommonUtils;
import app.ui.RateActionListener;
import app.ui.RemoteConfig2;
import app.ui.StoreLauncher;
import app.ui.UserSettings;
import app.ui.FormatUtils;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;
import java.util.Locale;

public class RateUsDialog {

    public class RateDialogActionCallback implements RateActionListener {

        public final Context context;

        public RateDialogActionCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onRated() {
            // Setting the count equal to the cap makes count < cap false in showRateDialog, so no
            // further prompt appears unless the remote cap rises.
            UserSettings.getInstance(context).showRateUs = RemoteConfig2.getRateUsNumbers(context);
            UserSettings.getInstance(context).saveToPreferences(context);
            String[] eventValues = new String[1];
            CommonUtils.sendAnalyticsEvent(context, AppLogger.decode(""), eventValues, eventValues);
        }
    }

    public boolean showRateDialog(final Context context) {
        boolean canShow;
        // A null context skips the ad-config switch and counts as allowed.
        if (context == null) {
            canShow = true;
        } else {
            String enableRateUs = AdHelper.getAdConfigValue("is_enable_rate_us", "1");
            // An empty config value is treated as the default "1", and any value other than "1"
            // turns the prompt off.
            canShow = (TextUtils.isEmpty(enableRateUs) ? "1" : enableRateUs).equals("1");
        }
        if (canShow) {
            int count = UserSettings.getInstance(context).showRateUs;
            // Example: with a cap of 4, shows can happen at counts 0 to 3, and from count 4 this
            // returns false.
            if (count < RemoteConfig2.getRateUsNumbers(context)) {
                // the dialog is shown only when one of these steps is reached
                if (!(UserSettings.getInstance(context).showRateUs == 0 && UserSettings.getInstance(context).rateUsDownloadNum >= 1 && UserSettings.getInstance(context).firstShowRateUsTime == 0)
                        && !(UserSettings.getInstance(context).showRateUs == 1 && UserSettings.getInstance(context).rateUsDownloadNum >= 2 && System.currentTimeMillis() - UserSettings.getInstance(context).firstShowRateUsTime > 12 * 60 * 60 * 1000)
                        && !(UserSettings.getInstance(context).showRateUs == 2 && UserSettings.getInstance(context).rateUsDownloadNum >= 5 && System.currentTimeMillis() - UserSettings.getInstance(context).firstShowRateUsTime > 12 * 60 * 60 * 1000)
                        && !(UserSettings.getInstance(context).showRateUs == 3 && UserSettings.getInstance(context).appOpenTimes >= 10 && System.currentTimeMillis() - UserSettings.getInstance(context).firstShowRateUsTime > 12 * 60 * 60 * 1000)) {
                    // Stage rules: count 0 needs one download and no recorded show time. Count 1
                    // needs two downloads and count 2 needs five, while count 3 needs ten app
                    // opens. Counts 1 to 3 also need more than 12 hours (43,200,000 ms) since the
                    // last show. Example: count 1 with three downloads passes if the last show was
                    // 13 hours ago and fails at 11 hours. Counts of 4 or more never pass.
                    return false;
                }
                RatingHelper ratingHelper = null;
                // When the build check passes the helper is created with false; otherwise it is
                // created with true and its market URL is a decoded prefix plus the package name.
                if (StoreLauncher.isNonHuaweiBuild(context)) {
                    ratingHelper = new RatingHelper(context, false, FormatUtils.isDarkMode(context));
                } else {
                    ratingHelper = new RatingHelper(context, true, FormatUtils.isDarkMode(context));
                    String urlPrefix = AppLogger.decode("");
                    String url = urlPrefix + context.getPackageName();
                    if (!TextUtils.isEmpty(url)) ratingHelper.config.marketUrl = url;
                    if (!TextUtils.isEmpty("")) ratingHelper.config.marketPackage = "";
                }
                // Only the first show changes the title. If the default tip contains a blank-line
                // break, its second paragraph follows the congratulations text and a blank line,
                // so "A\n\nB\n\nC" becomes congratulations, blank line, "B"; otherwise the
                // congratulations text stands alone.
                if (count == 0) {
                    String defaultTitle = context.getString(R.string.lib_rate_dialog_tip);
                    String title;
                    if (defaultTitle.contains("\n\n")) {
                        String congTitle = context.getString(R.string.congratulations_successfully_downloaded) + "\n\n";
                        title = congTitle + defaultTitle.split("\n\n")[1];
                    } else {
                        title = context.getString(R.string.congratulations_successfully_downloaded);
                    }
                    ratingHelper.config.title = title;
                }
                RateActionListener listener = new RateDialogActionCallback(context);
                RatingDialog ratingDialog = new RatingDialog();
                RatingConfig config = ratingHelper.config;
                boolean isLocaleIndo = false;
                try {
                    // The dialog is built only when neither the default locale nor the resource
                    // configuration's locale is Indonesian; otherwise nothing is shown, yet the
                    // bookkeeping below still runs and true is returned.
                    if (ratingDialog.isIndonesian(Locale.getDefault())) {
                        isLocaleIndo = true;
                    }
                    if (!isLocaleIndo) {
                        Configuration x = context.getResources().getConfiguration();
                        if (x != null && ratingDialog.isIndonesian(x.locale)) {
                            isLocaleIndo = true;
                        }
                    }
                    if (!isLocaleIndo) {
                        AlertDialog.Builder ownBuilder = new RatingDialogBuilder(context);

                        View inflater = null;
                        // An RTL config without RTL layout support uses the mirrored layout; with
                        // support, the normal layout is used and only the hand and shine views are
                        // flipped horizontally.
                        if (config.rtl && !config.supportsRtl) {
                            inflater = LayoutInflater.from(context).inflate(R.layout.lib_rate_dialog_rtl, null);
                        } else {
                            inflater = LayoutInflater.from(context).inflate(R.layout.lib_rate_dialog, null);
                            if (config.rtl) {
                                ImageView emoji = null;
                                emoji = inflater.findViewById(R.id.rate_hand);
                                emoji.setScaleX(-1);
                                View shineView = inflater.findViewById(R.id.lib_rate_shining_view);
                                shineView.setScaleX(-1);
                            }
                        }

                        ratingDialog.emojiView = inflater.findViewById(R.id.rate_emoji);
                        ratingDialog.titleText = inflater.findViewById(R.id.rate_tip);
                        ratingDialog.starContainer = inflater.findViewById(R.id.lib_rate_button_bg);
                        ratingDialog.rateButton = inflater.findViewById(R.id.lib_rate_button);
                        ratingDialog.ohNoText = inflater.findViewById(R.id.rate_result_title);
                        ratingDialog.thanksText = inflater.findViewById(R.id.rate_result_tip);

                        if (config.darkTheme) {
                            inflater.setBackgroundResource(R.drawable.lib_rate_dialog_bg_dark);
                            ratingDialog.titleText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                            ratingDialog.ohNoText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                            ratingDialog.thanksText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.lib_rate_dialog_message_text_color_dark));
                        }

                        // Zero-star starting state: title shown, result texts hidden but keeping
                        // their space, rate button disabled, and button and star area at half
                        // opacity.
                        ratingDialog.emojiView.setImageResource(R.mipmap.lib_rate_emoji_star_0);
                        ratingDialog.titleText.setText(config.title);
                        ratingDialog.titleText.setVisibility(View.VISIBLE);
                        ratingDialog.ohNoText.setVisibility(View.INVISIBLE);
                        ratingDialog.thanksText.setVisibility(View.INVISIBLE);
                        ratingDialog.rateButton.setEnabled(false);
                        ratingDialog.rateButton.setAlpha(0.5f);
                        ratingDialog.starContainer.setAlpha(0.5f);
                        ratingDialog.rateButton.setText(context.getString(R.string.lib_rate_btn_rate).toUpperCase());

                        ratingDialog.star1 = inflater.findViewById(R.id.rate_star_1);
                        ratingDialog.star2 = inflater.findViewById(R.id.rate_star_2);
                        ratingDialog.star3 = inflater.findViewById(R.id.rate_star_3);
                        ratingDialog.star4 = inflater.findViewById(R.id.rate_star_4);
                        ratingDialog.star5 = inflater.findViewById(R.id.rate_star_5);

                        // One listener instance serves all five stars and, as a RatingDialog inner
                        // class, is tied to this ratingDialog.
                        View.OnClickListener starListener = ratingDialog.new StarClickListener(config, listener);
                        ratingDialog.star1.setOnClickListener(starListener);
                        ratingDialog.star2.setOnClickListener(starListener);
                        ratingDialog.star3.setOnClickListener(starListener);
                        ratingDialog.star4.setOnClickListener(starListener);
                        ratingDialog.star5.setOnClickListener(starListener);

                        ownBuilder.setView(inflater);

                        // The dialog has to exist before its cancel and dismiss listeners can be
                        // attached, and they are attached before show.
                        ratingDialog.dialog = ownBuilder.create();

                        ratingDialog.dialog.setOnCancelListener(ratingDialog.new CancelListener(listener));
                        ratingDialog.rateButton.setOnClickListener(ratingDialog.new FeedbackButtonListener(context, config, listener));

                        ratingDialog.dialog.setOnDismissListener(ratingDialog.new DismissListener(listener));
                        ratingDialog.dialog.show();

                        ArrayList<StarCheckView> stars = new ArrayList<>();
                        // For the mirrored layout the list is reversed, star5 first, so the
                        // controller gets the stars in the opposite order from the normal layout.
                        if (config.rtl && !config.supportsRtl) {
                            stars.add(ratingDialog.star5);
                            stars.add(ratingDialog.star4);
                            stars.add(ratingDialog.star3);
                            stars.add(ratingDialog.star2);
                            stars.add(ratingDialog.star1);
                        } else {
                            stars.add(ratingDialog.star1);
                            stars.add(ratingDialog.star2);
                            stars.add(ratingDialog.star3);
                            stars.add(ratingDialog.star4);
                            stars.add(ratingDialog.star5);
                        }

                        ratingDialog.controller = new RatingController(stars);
                        // Scheduled on the dialog view to run 1200 ms later, after the dialog is
                        // already showing.
                        inflater.postDelayed(ratingDialog.new ShowDelayRunnable(), 1200);
                    }
                } catch (Exception e) {
                    // Any failure while building or showing the dialog is printed and swallowed,
                    // and the bookkeeping below still runs, so a failed attempt counts as a show.
                    e.printStackTrace();
                }
                // Every attempt that passed the checks raises the count by one, flags
                // share-to-friend, and stores the current time as the start of the next 12-hour
                // wait.
                UserSettings.getInstance(context).showRateUs = count + 1;
                UserSettings.getInstance(context).isShowShareToFriend = true;
                UserSettings.getInstance(context).firstShowRateUsTime = System.currentTimeMillis();
                UserSettings.getInstance(context).saveToPreferences(context);
                String[] eventValues = new String[1];
                CommonUtils.sendAnalyticsEvent(context, "show_rate_us_times", eventValues, eventValues);
                return true;
            }
        }
        // Reached when the remote switch is off or the count has already met the cap.
        return false;
    }

}
