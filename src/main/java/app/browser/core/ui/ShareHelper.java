/*
 * Builds an ACTION_SEND intent of type text/plain that carries the url as its text and the
 * optional title as its subject, then opens it through the system chooser from the held activity.
 */
package app.browser.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import downloader.videodownloader.privatebrowser.R;

/**
 * Shares a page link (history entry, bookmark) through the system chooser.
 */
public class ShareHelper {
    public final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void shareLink(String url, String title) {
        // A null or empty url shares nothing and opens no chooser.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is added only when a title is given.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.action_share)));
    }
}
