/*
 * Shows a page of promoted apps inside a WebView and lets the page's script act on the device.
 * initData reads the theme, language, title, package list and both URLs from the launching Intent
 * and appends them as query parameters. initViews then styles the header, builds the WebView and
 * loads the result. The page calls back through the ZjMoreAppItemClick bridge: checkAppExist
 * reports which listed packages are installed by calling the page's setAppExist, and itemClick
 * launches or promotes an app. A load error swaps in the fallback page, and the WebView is paused,
 * resumed and destroyed along with the activity.
 */
package com.zaldadex.zjdownloadercommon.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.FormatUtils;

import common.frame.app.core.base.BaseActivity;
import app.ui.SettingsHelper;
import common.log.util.DebugLog;

import downloader.videodownloader.privatebrowser.R;

import java.lang.ref.WeakReference;


/**
 * More Apps
 */
public class ZjMoreAppsActivity extends BaseActivity implements View.OnClickListener {

    // Open the installed app or its Play Store page
    private static final int AS_TO_MARKET = 1;

    public LinearLayout webViewLayout;
    public LinearLayout titleLayout;
    public ImageView backButton;
    public WebView webView;
    public TextView titleView;
    public ProgressBar progressBar;

    /**
     * Only AS_TO_MARKET makes itemClick act; any other value read from the Intent leaves taps
     * ignored.
     */
    public int openMode = AS_TO_MARKET;
    public String promoSource = "moreApp";
    public String url = "https://moreapps.example/index.html";
    public String language = "en";
    public boolean darkTheme = false;
    public String title = "";
    public String packageList = "";
    /**
     * Asset page loaded when the remote page fails; initData replaces it with the Intent value
     * plus query parameters.
     */
    public String defaultUrl = "file:////android_asset/index.html";
    public String specialCountry = "false";

    @Override
    public void initViews() {
        webViewLayout = findViewById(R.id.web_view_ll);
        progressBar = findViewById(R.id.act_web_view_progress);
        titleView = findViewById(R.id.more_app_title_name);
        titleLayout = findViewById(R.id.more_app_title);
        backButton = findViewById(R.id.more_app_back);
        backButton.setOnClickListener(this);
        // Header colours follow darkTheme, which initData must already have set from the Intent
        // before this runs.
        if (darkTheme) {
            titleView.setTextColor(getResources().getColor(R.color.colorWhite));
            titleLayout.setBackgroundColor(getResources().getColor(R.color.colorDarkPrimary));
            webViewLayout.setBackgroundColor(getResources().getColor(R.color.colorDarkPrimary));
            backButton.setImageResource(R.drawable.ic_arrow_dark);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.colorBlack));
            titleLayout.setBackgroundColor(getResources().getColor(R.color.white));
            webViewLayout.setBackgroundColor(getResources().getColor(R.color.white));
            backButton.setImageResource(R.drawable.ic_arrow);
        }

        // A title from the Intent wins; otherwise onReceivedTitle may fill in the page's own title
        // later.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The WebView is created in code and added to webViewLayout, so onDestroy has to detach it
        // from that parent itself.
        webView = new WebView(new WeakReference<Context>(this).get());
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayoutParams(new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (darkTheme) {
            webView.setBackgroundColor(getResources().getColor(R.color.colorDarkPrimary));
        } else {
            webView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        webViewLayout.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods, itemClick and checkAppExist, to
        // page script under the name ZjMoreAppItemClick; only annotated methods are reachable from
        // script.
        webView.addJavascriptInterface(this, "ZjMoreAppItemClick");
        try {
            // Wrapped so that any exception from this setting does not abort the rest of the
            // WebView setup.
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new MoreAppsWebClient());
        webView.setWebChromeClient(new MoreAppsChromeClient());
        // url already carries the query string built in initData.
        webView.loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zj_act_more_apps;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            language = intent.getStringExtra("more_app_language");
            darkTheme = intent.getBooleanExtra("more_app_module", false);
            title = intent.getStringExtra("more_app_title");
            url = intent.getStringExtra("more_app_url");
            packageList = intent.getStringExtra("more_app_package_list");
            openMode = intent.getIntExtra("more_app_isto_where", AS_TO_MARKET);
            defaultUrl = intent.getStringExtra("more_app_default_url");
            promoSource = intent.getStringExtra("more_app_promo_source");
            specialCountry = intent.getStringExtra("more_app_is_special_country");
        }

        // Example: with darkTheme true, language en, packageList "a,b" and specialCountry false,
        // the base gets ?theme=black&lang=en&setpkg=a,b&isSpecialCountry=false appended. Without
        // darkTheme the query starts ?&lang=.
        StringBuffer sb = new StringBuffer(url);
        sb.append("?");
        if (darkTheme) {
            sb.append("theme=black");
        }
        sb.append("&");
        sb.append("lang=" + language);
        DebugLog.log("packageList=" + packageList);
        if (!TextUtils.isEmpty(packageList)) {
            sb.append("&");
            sb.append("setpkg=" + packageList);
        }
        sb.append("&");
        sb.append("isSpecialCountry=" + specialCountry);
        url = sb.toString();

        // The fallback gets the same theme, lang and setpkg parameters, but no isSpecialCountry.
        sb = new StringBuffer(defaultUrl);
        sb.append("?");
        if (darkTheme) {
            sb.append("theme=black");
        }
        sb.append("&");
        sb.append("lang=" + language);
        DebugLog.log("packageList=" + packageList);
        if (!TextUtils.isEmpty(packageList)) {
            sb.append("&");
            sb.append("setpkg=" + packageList);
        }
        defaultUrl = sb.toString();

    }

    /**
     * Runs on a WebView background thread when page script calls it. An installed app is opened
     * through its launch intent. Otherwise its Play listing opens with promoSource as the
     * utm_source referrer. Exceptions are printed and swallowed, so script never sees them.
     */
    @JavascriptInterface
    public void itemClick(String pakcageName) {
        try {
            if (openMode == AS_TO_MARKET) {

                if (FormatUtils.isAppInstalled(this, pakcageName)) {
                    try {
                        // getLaunchIntentForPackage can return null for a package without a
                        // launcher entry; the inner catch absorbs the resulting failure.
                        startActivity(getPackageManager().getLaunchIntentForPackage(pakcageName));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SettingsHelper.getInstance().openUrl(ZjMoreAppsActivity.this, "https://play.google.com/store/apps/details?id=" + pakcageName + "&referrer=utm_source%3D" + promoSource);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDarkTheme() {
        return darkTheme;
    }

    /**
     * Called from page script with a comma-separated package list and keeps only the installed
     * ones. For example, "a,b,c" with a and c installed becomes "a,c", and an empty result is
     * still sent. Nothing is sent for a null or empty list, or after onDestroy has cleared
     * webView.
     */
    @JavascriptInterface
    public void checkAppExist(String pakcageNames) {
        if (webView != null) {
            if (!TextUtils.isEmpty(pakcageNames)) {
                StringBuilder builder = new StringBuilder();
                String[] split = pakcageNames.split(",");
                for (int i = 0; i < split.length; i++) {
                    if (FormatUtils.isAppInstalled(this, split[i])) {
                        builder.append(split[i]).append(",");
                    }
                }
                if (builder.length() > 0) {
                    // Drops the trailing comma added after the last match.
                    builder.deleteCharAt(builder.length() - 1);
                }
                // Bridge calls arrive off the UI thread, while WebView methods must run on it,
                // hence the hop.
                runOnUiThread(new AppExistRunnable(builder.toString()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_app_back:
                finish();
                break;
        }
    }

    /**
     * Delivers the installed list by running setAppExist with it as a single-quoted string
     * argument; the webView check covers the activity being destroyed before the runnable runs.
     */
    public class AppExistRunnable implements Runnable {
        public final String existingApps;

        public AppExistRunnable(String existingApps) {
            this.existingApps = existingApps;
        }

        @Override
        public void run() {
            if (null != webView) {
                webView.loadUrl(new StringBuilder("javascript:setAppExist('").append(existingApps).append("')").toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Page lifecycle hooks that block navigation, fall back on errors and drive the progress bar.
     */
    public class MoreAppsWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.log("shouldOverrideUrlLoading url=" + url);
            // Returning true keeps the WebView from following any link or redirect, so the page
            // stays put and reaches the app only through the JavaScript bridge.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            DebugLog.log("onLoadResource url=" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DebugLog.log("onReceivedError errorCode=" + errorCode + ">>>description=" + description);
            try {
                DebugLog.log("error_default_url=" + defaultUrl);
                // Replaces the failed page with the fallback URL built in initData.
                view.loadUrl(defaultUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            DebugLog.log("onPageStarted url=" + url);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DebugLog.log("onPageStarted url=" + url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default implementation cancels the load, so a certificate error ends the
            // request.
            super.onReceivedSslError(view, handler, error);
        }
    }

    public class MoreAppsChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            DebugLog.log("onProgressChanged newProgress=" + newProgress);
            // The bar is hidden at full progress here as well as in onPageFinished; either path is
            // enough.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            DebugLog.log("onReceivedTitle title=" + title);
            // The page title is shown only when no title came from the Intent.
            if (TextUtils.isEmpty(ZjMoreAppsActivity.this.title) && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from webViewLayout first, then destroyed. The field is nulled so
        // the bridge methods' null checks stop further calls into it.
        if (null != webView) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
        // undoes it with resumeTimers.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }
}
