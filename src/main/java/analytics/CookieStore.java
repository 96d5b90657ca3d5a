package analytics;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CookieStore implements k.l_2 {
    public CookieManager instance = CookieManager.getInstance();

    @Override
    public void a(k.t httpUrl, List<k.k_2> list) {
        try {
            String url = httpUrl.i;
            for (k.k_2 cookie : list) {
                this.instance.setCookie(url, cookie.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<k.k_2> b(k.t httpUrl) {
        try {
            String cookie = this.instance.getCookie(httpUrl.i);
            if (cookie != null && !cookie.isEmpty()) {
                String[] split = cookie.split(";");
                ArrayList<k.k_2> cookies = new ArrayList<>(split.length);
                for (String part : split) {
                    cookies.add(k.k_2.b(httpUrl, part));
                }
                return cookies;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }
}
