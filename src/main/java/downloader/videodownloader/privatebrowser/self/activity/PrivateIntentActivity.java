package downloader.videodownloader.privatebrowser.self.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.CrashReporter;
import analytics.DownloadFileUtils;

/**
 * A file download that starts in a private tab (extra "url") is not kept by the app: the link is
 * handed to the system, which lets another app fetch it. The activity finishes at once.
 */
public class PrivateIntentActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
                DownloadFileUtils.logEvent(this, "private download", "handed to system");
            } catch (Exception e) {
                CrashReporter.getInstance().logException(this, e);
                e.printStackTrace();
            }
        }
        finish();
    }
}
