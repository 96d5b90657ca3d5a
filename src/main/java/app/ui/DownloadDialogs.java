/*
 * Shows the download failure dialogs: a no-video notice with an optional Instagram title, an
 * unsupported-website notice, and a no-resource notice that a site-specific tip may replace. The
 * no-video and no-resource dialogs each have an underlined report link. Its listener dismisses the
 * current dialog and opens the unsupported-website dialog for the same URL, which logs an
 * analytics event first. showNoResourceDialog reads remote JSON config to map the URL's domain to
 * a code, and that code decides between a SiteTipsDialog and the generic dialog. Each AlertDialog
 * built here uses a custom layout over a transparent, inset window background.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.AppLogger;
import analytics.DownloadFileUtils;
import app.media.extract.SiteTipsDialog;
import app.ads.util.AdHelper;

import downloader.videodownloader.privatebrowser.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadDialogs {
    /**
     * The title keeps the layout's text unless isInstagram is true. The url is used only by the
     * report link, which passes it to showUnsupportedWebsiteDialog.
     */
    public void showNoTwitterDialog(Context context, String url, boolean isInstagram) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_no_twitter, null);
        View gotIt = layout.findViewById(R.id.got_it);

        gotIt.setOnClickListener(new NoTwitterDismissListener(dialog));

        TextView tvTitle = layout.findViewById(R.id.tv_title);
        if (isInstagram) {
            tvTitle.setText(context.getString(R.string.no_instagram_video_found));
        }

        TextView reportToUs = layout.findViewById(R.id.report_to_us);
        reportToUs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        RetryReportListener retryListener = new RetryReportListener(dialog, context, url);
        reportToUs.setOnClickListener(retryListener);

        // setView and show run inside the try, so any exception while styling the window or
        // showing it is printed and the dialog does not appear. The transparent color with a 20 dp
        // inset (converted by AppUtils.dpToPx) leaves a see-through margin around the layout.
        try {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(0), AppUtils.dpToPx(20.0f)));
            dialog.setView(layout);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showUnsupportedWebsiteDialog(Context context, String url) {
        // The event carries only the base URL, the same text shown underlined in the dialog.
        DownloadFileUtils.logEvent(context, "no_support_website", AppUtils.getBaseUrl(url));

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_report_to_us, null);

        TextView tvUrl = layout.findViewById(R.id.url);
        tvUrl.setText(AppUtils.getBaseUrl(url));
        tvUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        View gotIt = layout.findViewById(R.id.ok);

        UnsupportedDismissListener dismissListener = new UnsupportedDismissListener(dialog);
        gotIt.setOnClickListener(dismissListener);

        try {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(0), AppUtils.dpToPx(20.0f)));
            dialog.setView(layout);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaches the generic dialog only when no remote code is found or the code is not 1, 2, 3, 4,
     * 5, 7, 8, 9 or 10. Codes 1 and 2 show fixed tips; the others show a localized tip from a
     * second config.
     */
    public void showNoResourceDialog(FragmentActivity context, String url) {
        String config = RemoteConfig2.cachedDomain;
        String noResStringType = AppLogger.tag(UserSettings.getInstance(context).enableDebug ? "" : "");
        String tipString = "";
        String jsonConfig = AdHelper.getAdConfigValue(noResStringType, "");
        int jsonString = 0;

        // The config is a JSON array of objects with a domain field, and the first object whose
        // domain occurs in the lowercased URL wins. The domain itself is not lowercased, so an
        // entry written in lower case matches its host in any case, while one with capitals never
        // matches. The code is read under the AppLogger.tag key and defaults to 0; malformed JSON
        // also leaves it at 0.
        if (!TextUtils.isEmpty(jsonConfig)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonConfig);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String host = object.optString("domain", "");
                    if (url.toLowerCase().contains(host)) {
                        jsonString = object.optInt(AppLogger.tag(""), 0);
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        switch (jsonString) {
            case 1:
                tipString = context.getString(R.string.video_cannot_download);
                new SiteTipsDialog().show(context, null, tipString);
                return;
            case 2:
                tipString = context.getString(R.string.cant_download_tip);
                new SiteTipsDialog().show(context, null, tipString);
                return;
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
                // For code 7 the key is Online_Download_Style_7. The style config must be a JSON
                // object that maps such keys to arrays of tips indexed by language.
                String key = "Online_Download_Style_" + jsonString;
                try {
                    String style = AdHelper.getAdConfigValue(UserSettings.getInstance(context).enableDebug ? AppLogger.tag("") : "string_config", "");
                    if (!TextUtils.isEmpty(style)) {
                        JSONObject jObj = new JSONObject(style);
                        JSONArray jsonArray = jObj.getJSONArray(key);

                        // A negative language means none has been chosen, so the index comes from
                        // RemoteConfig2's locale match. For example, language 2 with a
                        // three-element array picks the third tip, while an out-of-range index
                        // leaves tipString empty.
                        int language = UserSettings.getInstance(context).language;
                        if (language < 0) {
                            language = RemoteConfig2.getLocaleMatchIndex(context);
                        }

                        if (language >= 0 && language < jsonArray.length()) {
                            tipString = jsonArray.optString(language, "");
                        }
                    }

                } catch (Exception e) {
                    // A missing key or bad JSON is printed and reported to CrashReporter, then the
                    // fallback below handles it like an empty tip.
                    e.printStackTrace();
                    CrashReporter.getInstance().report(context, e);
                }

                // Every code in this group therefore shows a tip, with cant_download_tip as the
                // fallback.
                if (TextUtils.isEmpty(tipString)) {
                    tipString = context.getString(R.string.cant_download_tip);
                }
                new SiteTipsDialog().show(context, null, tipString);
                return;
            default:
                break;
        }

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_no_res, null);

        ((TextView) layout.findViewById(R.id.no_res_tip)).setText(context.getString(R.string.no_video_resource, context.getString(R.string.app_name)));

        View gotIt = layout.findViewById(R.id.got_it);
        NoResDismissListener dismissListener = new NoResDismissListener(dialog);
        gotIt.setOnClickListener(dismissListener);

        TextView reportToUs = layout.findViewById(R.id.report_to_us);
        reportToUs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        NoResReportListener copyLinkList = new NoResReportListener(dialog, context, url);
        reportToUs.setOnClickListener(copyLinkList);

        try {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(0), AppUtils.dpToPx(20.0f)));
            dialog.setView(layout);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The full URL is logged after the show attempt, whether or not the dialog appeared.
        DownloadFileUtils.logEvent(context, "show_no_support", url);
    }

    /**
     * As an inner class it can call the enclosing showUnsupportedWebsiteDialog. Dismissing first
     * keeps the two dialogs from stacking.
     */
    public class RetryReportListener implements View.OnClickListener {
        public final AlertDialog dialog;
        public final Context context;
        public final String url;

        public RetryReportListener(AlertDialog dialog, Context context, String url) {
            this.dialog = dialog;
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            showUnsupportedWebsiteDialog(context, url);
        }
    }

    /**
     * UnsupportedDismissListener, NoResDismissListener and NoTwitterDismissListener behave the
     * same way: the button only dismisses the dialog the listener was built with.
     */
    public class UnsupportedDismissListener implements View.OnClickListener {
        public final AlertDialog dialog;
        public UnsupportedDismissListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    public class NoResDismissListener implements View.OnClickListener {
        public final AlertDialog dialog;
        public NoResDismissListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /**
     * Same behavior as RetryReportListener, used from the no-resource dialog.
     */
    public class NoResReportListener implements View.OnClickListener {
        public final AlertDialog dialog;
        public final Context context;
        public final String url;
        public NoResReportListener(AlertDialog dialog, Context context, String str) {
            this.dialog = dialog;
            this.context = context;
            this.url = str;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            showUnsupportedWebsiteDialog(context, url);
        }
    }

    public class NoTwitterDismissListener implements View.OnClickListener {
        public final AlertDialog dialog;

        public NoTwitterDismissListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }
}
