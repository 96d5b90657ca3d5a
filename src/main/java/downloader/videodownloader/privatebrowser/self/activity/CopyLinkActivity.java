/*
 * Forwards a shared link to PrivateMainActivity, logs whether a link was passed, and closes itself
 * at once. The reorder flag brings an existing main activity to the front instead of stacking
 * another copy.
 */
package downloader.videodownloader.privatebrowser.self.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.CrashReporter;
import analytics.DownloadFileUtils;

import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

public class CopyLinkActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("webUrl");

        Intent intent = new Intent(this, PrivateMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        String action = "handle no intent";
        // Only a non-empty "webUrl" that contains "http" is attached as data. Otherwise the main
        // activity opens without a link.
        if (!TextUtils.isEmpty(url) && url.contains("http")) {
            action = "handle intent";
            try {
                intent.setData(Uri.parse(url));
            } catch (Exception e) {
                CrashReporter.getInstance().logException(this, e);
                e.printStackTrace();
            }
        }
        DownloadFileUtils.logEvent(this, "share intent", action);

        startActivity(intent);

        finish();
    }
}
