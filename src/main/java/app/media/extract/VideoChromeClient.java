package app.media.extract;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import app.AppLogger;
import app.ads.util.AdHelper;
import util.StringUtils;
import app.ui.DownloadSettings;
import app.ui.RemoteConfig;
import app.ui.RemoteConfig2;

public abstract class VideoChromeClient extends VideoWebChromeClient {
    public Context context;

    public VideoChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            if (consoleMessage != null) {
                String message = consoleMessage.message();
                // Only messages with this prefix are parsed; all others still get true, which
                // tells the WebView the message was handled, so it is not written to the default
                // console log.
                if (!TextUtils.isEmpty(message) && message.startsWith("video://web?")) {
                    Uri uri = Uri.parse(message);
                    String url = uri.getQueryParameter(AppLogger.decode(""));
                    if (!TextUtils.isEmpty(url) && url.equals(AppLogger.decode(""))) {
                        String f = uri.getFragment();
                        if (!TextUtils.isEmpty(f)) {
                            WebSniffHelper.handleSniffedJson(context, f);
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
        // Also reached after any Exception or Error, which is logged and swallowed so a malformed
        // message cannot crash the chrome client.
        return true;
    }

    /**
     * Time of the last injection check, used to throttle progress callbacks.
     */
    public long lastProgressCheck;

    @Override
    public void onProgressChanged(WebView view, int i) {
        super.onProgressChanged(view, i);
        long b = System.currentTimeMillis();
        // Throttle: for updates 100 ms and 350 ms after the last check, only the 350 ms one passes
        // (350 > 300), and it resets the timer.
        if (b - lastProgressCheck > 300) {
            lastProgressCheck = System.currentTimeMillis();
            if (i >= 75) {
                WebSniffHelper.injectScriptForUrl(view, view.getUrl());
            }
        }

        if (view != null && i >= 75 && DownloadSettings.isPinDownEnabled(view.getContext())) {
            if (view.getUrl() != null) {
                String url = view.getUrl();
                Context context = view.getContext();
                // Domains load lazily from config when empty; the URL is checked as-is against
                // domain, then lowercased against lowerDomain.
                if (TextUtils.isEmpty(RemoteConfig.domain)) {
                    RemoteConfig.loadConfig(context);
                }

                if (!TextUtils.isEmpty(RemoteConfig.domain) && url.contains(RemoteConfig.domain)) {
                } else {
                    url = view.getUrl().toLowerCase();
                    Context ctx = view.getContext();
                    if (TextUtils.isEmpty(RemoteConfig.lowerDomain)) {
                        RemoteConfig.loadConfig(ctx);
                    }

                    if (!TextUtils.isEmpty(RemoteConfig.lowerDomain) && url.contains(RemoteConfig.lowerDomain)) {
                    } else {
                        // Neither domain matched, so the page is left as it is.
                        return;
                    }

                }
                Context ctx = view.getContext();
                String suffix = RemoteConfig2.cachedDomain;

                try {
                    // The target URL is cached in a static field, taken from the "method_70"
                    // config string or else from fallbackUrl, so later calls skip the config
                    // reads.
                    if (TextUtils.isEmpty(RemoteConfig2.cachedTag)) {
                        RemoteConfig2.cachedTag = AdHelper.getConfigString(ctx, "method_70", "");
                    }
                } catch (Exception e) {
                    StringUtils.logException(e, ctx, e);
                }

                if (TextUtils.isEmpty(RemoteConfig2.cachedTag)) {
                    if (TextUtils.isEmpty(RemoteConfig.fallbackUrl)) {
                        RemoteConfig.loadConfig(ctx);
                    }
                    RemoteConfig2.cachedTag = RemoteConfig.fallbackUrl;
                }

                // This branch is outside the 300 ms throttle, so it runs on every progress update
                // of 75 or more while on a matching page.
                view.loadUrl(RemoteConfig2.cachedTag);
            }
        }
    }
}
