/*
 * Shows a tip dialog explaining that media can't be downloaded, with an image and text chosen by
 * tipType, and offers a button that opens the recommended sites screen. The static isShowing flag
 * keeps a second dialog from opening while one is up, across all instances. The flag is set after
 * show() and cleared on every close path: the close icon, both buttons, cancel, dismiss, and a
 * failure while building the dialog. Each listener is a small inner class holding the dialog and
 * context it needs.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.DownloadFileUtils;
import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.self.activity.PrivateSiteActivity;

public class YoutubeTipDialog {

    /**
     * Shared by all instances, so only one tip dialog of any type is open at a time.
     */
    public static boolean isShowing;
    /**
     * 0, 1 and 2 select a layout variant. Any other value leaves the inflated layout's image and
     * text unchanged.
     */
    public int tipType;

    public YoutubeTipDialog(int tipType) {
        this.tipType = tipType;
    }

    public void showTipDialog(Context context) {
        if (isShowing) return;

        try {
            androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
            View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_youtube_tip, null);
            alertDialog.setView(popupView);

            ImageView logo = popupView.findViewById(R.id.iv_logo);
            TextView greyIndicatorText = popupView.findViewById(R.id.tv_cannot_download);

            switch (tipType) {
                case 0: {
                    com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(context).load(R.mipmap.youtube_tip);
                    request.dontAnimate();
                    request.into(logo);
                    greyIndicatorText.setText(context.getString(R.string.cannot_download_tip));
                    break;
                }
                case 1: {
                    com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(context).load(R.mipmap.soundcloud_tip);
                    request.dontAnimate();
                    request.into(logo);
                    String str = context.getString(R.string.cannot_download_tip);
                    // The product name is loaded on demand and replaces "YouTube" in the shared
                    // tip string.
                    if (TextUtils.isEmpty(RemoteConfig.productName)) RemoteConfig.loadConfig(context);
                    greyIndicatorText.setText(str.replace("YouTube", RemoteConfig.productName));
                    break;
                }
                case 2: {
                    com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(context).load(R.mipmap.forbidden_tip);
                    request.dontAnimate();
                    request.into(logo);
                    greyIndicatorText.setText(context.getString(R.string.video_cannot_download));
                    // This variant also hides the extra text view.
                    popupView.findViewById(R.id.tv_other).setVisibility(View.GONE);
                    break;
                }
            }

            ImageView closeButton = popupView.findViewById(R.id.close);
            closeButton.setOnClickListener(new CloseClickListener(alertDialog));

            Button primaryButton = popupView.findViewById(R.id.got_it);
            TextView secondaryButton = popupView.findViewById(R.id.tv_cancel);
            // The secondary view is forced visible and the primary button is relabeled, so both
            // actions are always offered.
            secondaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(context.getString(R.string.recommended_sites));
            primaryButton.setOnClickListener(new RecommendClickListener(context, alertDialog));
            secondaryButton.setOnClickListener(new GotItClickListener(context, alertDialog));
            alertDialog.setOnCancelListener(new CancelListener());
            alertDialog.setOnDismissListener(new DismissListener());
            alertDialog.show();
            // Set only after show() succeeds. If any step throws, the catch reports the exception
            // and leaves the flag false, so a later call can try again.
            isShowing = true;
        } catch (Exception e) {
            util.StringUtils.reportException(e, context, e);
            isShowing = false;
        }
    }

    public class CloseClickListener implements View.OnClickListener {

        public final androidx.appcompat.app.AlertDialog dialog;

        public CloseClickListener(androidx.appcompat.app.AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // cancel() also fires the cancel and dismiss listeners, which clear the flag too.
            dialog.cancel();
            isShowing = false;
        }
    }

    public class GotItClickListener implements View.OnClickListener {

        public final androidx.appcompat.app.AlertDialog dialog;
        public final Context context;

        public GotItClickListener(Context context, androidx.appcompat.app.AlertDialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Logs an analytics event before closing.
            DownloadFileUtils.logEvent(context, "youtubetips", "click got it new");
            dialog.cancel();
            isShowing = false;
        }
    }

    public class RecommendClickListener implements View.OnClickListener {

        public final androidx.appcompat.app.AlertDialog dialog;
        public final Context context;

        public RecommendClickListener(Context context, androidx.appcompat.app.AlertDialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            DownloadFileUtils.logEvent(context, "youtubetips", "click recommand");
            dialog.cancel();
            isShowing = false;
            // The activity starts after the dialog closes, using the context the dialog was built
            // with.
            context.startActivity(new Intent(context, PrivateSiteActivity.class));
        }
    }

    public class CancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            // Covers cancels that don't come from the buttons, such as the back key.
            isShowing = false;
        }
    }

    public class DismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs on every dismissal, including ones not made through this class.
            isShowing = false;
        }
    }
}
