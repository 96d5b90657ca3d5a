/*
 * Shows a screen with two optional headlines and buttons to close it or to open the store listing
 * of the system WebView package. Both buttons end the activity. A caller can replace the layout's
 * default headlines through the "title_1" and "title_2" extras.
 */
package downloader.videodownloader.privatebrowser.defaults.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import downloader.videodownloader.privatebrowser.R;

public class BasisNoWebViewActivity extends AppCompatActivity {

    /**
     * Opens the store page as a VIEW intent. It goes to the store app when that app is installed,
     * and otherwise to any handler of the https link. The activity finishes even if the launch
     * throws.
     */
    public class InstallWebViewListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Context context = BasisNoWebViewActivity.this;
            try {
                String packageName = "com.google.android.webview";
                String startUrl = "https://play.google.com/store/apps/details?id=" + packageName;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(startUrl));
                intent.setFlags(268435456);
                String marketPkg = "com.android.vending";

                PackageInfo info = null;
                try {
                    // The lookup throws when the package is absent, and the empty catch turns that
                    // into info staying null.
                    info = context.getPackageManager().getPackageInfo(marketPkg, 8192);
                } catch (Error | Exception e) {

                }

                boolean hasMarket;
                if (info != null) {
                    hasMarket = true;
                } else {
                    Log.e("AppUtils", "No:" + marketPkg);
                    hasMarket = false;
                }

                // The package is pinned only when present, so the intent never targets an app that
                // is not installed.
                if (hasMarket) {
                    intent.setPackage(marketPkg);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        }
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.basis_activity_no_webview);

        if (getIntent() != null) {
            String title1 = getIntent().getStringExtra("title_1");
            String title2 = getIntent().getStringExtra("title_2");
            // Empty or missing extras keep the text set by the layout.
            if (!TextUtils.isEmpty(title1))
                ((TextView)findViewById(R.id.basis_title_1)).setText(title1);
            if (!TextUtils.isEmpty(title2))
                ((TextView)findViewById(R.id.basis_title_2)).setText(title2);
        }

        findViewById(R.id.basis_close).setOnClickListener(new CloseClickListener());
        findViewById(R.id.basis_install).setOnClickListener(new InstallWebViewListener());
    }
}
