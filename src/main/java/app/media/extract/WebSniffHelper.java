/*
 * Connects page-injected JavaScript to the download pipeline. injectScriptForUrl loads a script
 * built from PromoConfig into pages that pass the remote checks, and records each page's
 * URL-decoded form in pendingUrls. handleSniffedJson takes a JSON page description, maps a decoded
 * URL back to its original through pendingUrls, and builds MediaInfo tasks from the media array.
 * It then passes them to the link handler and CoreService.deliverMedia. Both methods share the
 * static, unsynchronized map.
 */
package app.media.extract;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.liulishuo.filedownloader.services.CoreService;

import app.ui.DownloadLinkHelper;
import app.ui.LinkHandlerRegistry;
import app.ui.PromoConfig;
import app.ui.RemoteConfig2;

import analytics.ClipboardUtil;
import analytics.DownloadManager;
import analytics.MediaInfo;

import app.AppLogger;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSniffHelper {

    /**
     * Maps decoded page URL to the original form; an entry is removed once matched.
     */
    public static HashMap<String, String> pendingUrls = new HashMap<>();

    public static void handleSniffedJson(Context context, String mediaJsonString) {
        if (context != null && !TextUtils.isEmpty(mediaJsonString)) {
            try {
                JSONObject jsonObj = new JSONObject(mediaJsonString);
                String webUrl = jsonObj.optString(AppLogger.decode(""));
                if (pendingUrls == null) {
                    pendingUrls = new HashMap<>();
                }
                // Restores the original form so the running-task check and delivery use the same
                // key as the page.
                if (pendingUrls.containsKey(webUrl)) {
                    webUrl = pendingUrls.remove(webUrl);
                }
                // Pages that already have running tasks are skipped entirely.
                if (!DownloadManager.getInstance().hasRunningTasks(webUrl)) {
                    String title = jsonObj.optString("title");
                    String originUrl = jsonObj.optString(AppLogger.decode(""));
                    int duration = jsonObj.optInt("duration");
                    String cookie = jsonObj.optString("cookie");
                    String userAgent = jsonObj.optString("user_agent");
                    JSONArray mediaArray = jsonObj.optJSONArray(AppLogger.decode(""));
                    ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
                    // If the media key is absent, optJSONArray yields null and the exception lands
                    // in the catch, so nothing is delivered.
                    for (int i = 0; i < mediaArray.length(); i++) {
                        JSONObject javaObj = mediaArray.getJSONObject(i);
                        String mediaUrl = javaObj.getString(AppLogger.decode(""));
                        int width = javaObj.optInt(AppLogger.decode(""));
                        MediaInfo task = ClipboardUtil.newVideoTask(mediaUrl, webUrl, title, width, duration, originUrl);
                        // The cookie and user agent travel in the mimeType and author fields of
                        // each task.
                        task.mimeType = cookie;
                        task.author = userAgent;
                        mediaInfos.add(task);
                    }
                    // The handler is told whether any media was found, even when the list is
                    // empty.
                    LinkHandlerRegistry.LinkHandler callabck = LinkHandlerRegistry.handler;
                    if (callabck != null) {
                        ((DownloadLinkHelper.ActivityLinkHandler) callabck).handleUrl(webUrl, mediaInfos.size() > 0, AppLogger.decode(""));
                    }

                    if (mediaInfos.size() > 0) {
                        CoreService.deliverMedia(context, webUrl, webUrl, mediaInfos, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    public static void injectScriptForUrl(WebView webView, String page) {
        if (webView == null || webView.getContext() == null) return;
        if (!TextUtils.isEmpty(page)) {
            Context context = webView.getContext();
            // All four must hold: live parsing enabled, non-empty promo config, page matching the
            // promo pattern, and no running tasks for the page.
            if (RemoteConfig2.isParseJsLiveEnabled(context) && !TextUtils.isEmpty(PromoConfig.getPromoConfig(context)) && PromoConfig.matchesPromoPattern(context, page) && !DownloadManager.getInstance().hasRunningTasks(page)) {
                webView.loadUrl(AppLogger.decode("") + PromoConfig.getPromoConfig(context)
                        + AppLogger.decode("") + escapeJsString(page) + AppLogger.decode(""));
                if (pendingUrls == null) {
                    pendingUrls = new HashMap<>();
                }
                // keep the decoded form so a sniffed result can be mapped back to the original url
                try {
                    if (!TextUtils.isEmpty(page)) {
                        String unicodeUrl = page;
                        if (!pendingUrls.containsKey(unicodeUrl)) {
                            String encodedUrl = URLDecoder.decode(unicodeUrl);
                            if (!TextUtils.isEmpty(encodedUrl) && !unicodeUrl.equals(encodedUrl)) {
                                pendingUrls.put(encodedUrl, unicodeUrl);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || ":/.?=&-_~#+,;@!*()$[]".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
