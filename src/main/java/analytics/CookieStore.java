/*
 * Bridges OkHttp's cookie handling to the WebView CookieManager, so HTTP requests and web pages
 * share one cookie store.
 */
package analytics;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CookieStore implements okhttp3.CookieJar {
    public CookieManager instance = CookieManager.getInstance();

    /**
     * Stores each cookie in its Set-Cookie string form under the full response URL; any exception
     * stops the loop and is only printed.
     */
    @Override
    public void saveFromResponse(okhttp3.HttpUrl httpUrl, List<okhttp3.Cookie> list) {
        try {
            String url = httpUrl.toString();
            for (okhttp3.Cookie cookie : list) {
                this.instance.setCookie(url, cookie.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the CookieManager header string on semicolons and parses each piece against the
     * request URL; when there are no cookies or anything throws, it returns an empty list.
     */
    @Override
    public List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl httpUrl) {
        try {
            String cookie = this.instance.getCookie(httpUrl.toString());
            if (cookie != null && !cookie.isEmpty()) {
                String[] split = cookie.split(";");
                ArrayList<okhttp3.Cookie> cookies = new ArrayList<>(split.length);
                for (String part : split) {
                    cookies.add(okhttp3.Cookie.parse(httpUrl, part));
                }
                return cookies;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }
}
