/*
 * Records visited pages, sends a sampled per-site analytics event, shows a blocked-ads toast and
 * shows a one-time tip dialog on a configured site. blockedCount is reset in onPageStarted and
 * read in onPageFinished, so whatever raises it between those two calls decides whether the toast
 * appears. f__blockedUrl and tipShown are static, so all tabs share them for the life of the
 * process. The class casts itself to TabWebViewClient, so it only works when subclassed through
 * that type.
 */
package app.media.extract;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.bridania.statussaver.activity.StatusSaverActivity;
import com.liulishuo.filedownloader.services.CoreService;

import analytics.DownloadFileUtils;
import app.ads.util.AdHelper;
import browser.home.BrowserTab;
import browser.home.TabWebViewClient;
import app.ui.AppUtils;
import app.ui.CommonUtils;
import app.ui.FormatUtils;
import app.ui.PromoConfig;
import app.ui.RemoteConfig;
import app.ui.RemoteConfig2;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class PageTrackingClient extends VideoWebViewClient {
    /**
     * Static, so once the tip has been shown in any tab it is not shown again until the process
     * restarts.
     */
    public static boolean tipShown;
    /**
     * Base URLs that have already shown the blocked-ads toast; an entry is only added when absent,
     * so each site shows the toast once per process.
     */
    public static List<String> f__blockedUrl = new ArrayList<>();
    /**
     * Number of blocked items for the current page; onPageStarted sets it back to zero.
     */
    public int blockedCount = 0;

    @Override
    public void onLoadResource(WebView view, String url) {
        Context context = view.getContext();
        if (context != null) {
            // When remote config enables this check, a promo pattern is set and it matches the
            // page, the method returns before recording the URL and before calling super, so the
            // parent never sees this resource.
            if (RemoteConfig2.isParseJsLiveEnabled(view.getContext())
                    && !TextUtils.isEmpty(PromoConfig.getPromoConfig(view.getContext()))
                    && PromoConfig.matchesPromoPattern(context, view.getUrl())) {
                // ignore promo URLs
                return;
            }
            FormatUtils.recordUrl(context, view.getUrl());
        }

        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        CoreService.scanPage(view.getContext(), view);

        WebSniffHelper.injectScriptForUrl(view, url);

        Context context = view.getContext();
        if (context != null) {
            String baseUrl = AppUtils.getBaseUrl(url);
            if (!TextUtils.isEmpty(baseUrl)) {
                DownloadFileUtils.logEvent(context, "web_collect", baseUrl);
                String country2 = "";

                try {
                    Locale locale = Locale.getDefault();
                    if (locale != null) {
                        // Builds a tag such as "US_United States" from the default locale's
                        // country code and display name; if the locale lookup throws, the tag
                        // stays empty and the sampled event is skipped.
                        country2 = locale.getCountry() + "_" + locale.getDisplayCountry();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(country2)) {
                    boolean enabled = AdHelper.getConfigBoolean(context, "is_web_collect_by_country", true);
                    if (enabled) {
                        try {
                            // Samples the event: a random value in [0, 100) is compared with the
                            // remote rate, so a rate of 5 sends about 5 of every 100 page loads
                            // and a rate of 100 sends all of them.
                            double randomVal = Math.random() * 100.0;
                            if (randomVal < RemoteConfig2.getGaSampleRate(context)) {
                                String[] types = new String[]{"content_type", "item_id"};
                                String[] values = new String[]{country2, baseUrl};
                                CommonUtils.sendAnalyticsEvent(context, "web_collect", types, values);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Recreates the static list if it was set to null, so the contains and add calls
                // below cannot fail on it.
                if (f__blockedUrl == null) {
                    f__blockedUrl = new ArrayList<>();
                }

                if (blockedCount > 0) {
                    // The toast runs only when the remote value is exactly "1"; an empty value is
                    // treated as "-1", which turns the toast off.
                    String blockAdEnabledPri = AdHelper.getAdConfigValue("is_enable_block_ad", "-1");

                    String key = TextUtils.isEmpty(blockAdEnabledPri) ? "-1" : blockAdEnabledPri;

                    if (key.equals("1")) {
                        // 触发 拦截广告 逻辑  
                        BrowserTab tab = ((TabWebViewClient) this).tab;
                        // Only the foreground tab shows the toast, so pages loading in background
                        // tabs show no message.
                        boolean isActive = tab != null && tab.isForeground;
                        if (isActive) {
                            if (!f__blockedUrl.contains(baseUrl)) {
                                f__blockedUrl.add(baseUrl);

                                String defaultMessage = context.getString(R.string.blocked_1_ad);

                                // A count of 1 uses the singular string; a count of 3 formats the
                                // plural string with "3".
                                String displayMessage = (blockedCount > 1 ? context.getString(R.string.blocked_ads, String.valueOf(blockedCount)) : defaultMessage);

                                CommonUtils.showToast(context, displayMessage, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            }
        }

        // Matches pages whose URL contains the configured host but leaves out its "accounts."
        // subdomain (checked against the lowercased URL), so sign-in pages do not trigger the tip.
        if (!TextUtils.isEmpty(RemoteConfig.getBannerUrl(context)) && url.contains(RemoteConfig.getBannerUrl(context))) {
            String accountSuffix = new StringBuilder().append("accounts.").append(RemoteConfig.getBannerUrl(context)).toString();
            if (!url.toLowerCase().contains(accountSuffix)) {
                if (RemoteConfig2.isFeatureEnabled(context)) {
                    if (!tipShown) {
                        // show the "can't download" tip once
                        TabWebViewClient client = ((TabWebViewClient) this);
                        BrowserTab tab = client.tab;
                        boolean isActive = tab != null && tab.isForeground;
                        if (isActive) {
                            tipShown = true;
                            if (client.activity != null) {
                                Class<StatusSaverActivity> dialogClass = StatusSaverActivity.class;

                                // Shows the tip dialog with StatusSaverActivity as its target
                                // class and the cant_download_tip text.
                                new SiteTipsDialog().show(client.activity, dialogClass, client.activity.getString(R.string.cant_download_tip));
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Resets after super so every new page starts counting blocked items from zero before
        // onPageFinished reads the count.
        blockedCount = 0;
    }
}
