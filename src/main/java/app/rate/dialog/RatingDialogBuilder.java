package app.rate.dialog;

import android.content.Context;

import b.b.c.g_2;

import downloader.videodownloader.privatebrowser.R;

/**
 * Every dialog built here uses the lib_v7_alert_dialog_theme style.
 */
public class RatingDialogBuilder extends g_2.a_2 {
    public RatingDialogBuilder(Context context) {
        super(context, R.style.lib_v7_alert_dialog_theme);
    }
}
