package app.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/** The sites (hosts) on which the app must not step in, e.g. to auto-load pages or take over downloads. */
public class UrlBlocker {
    public static UrlBlocker instance;

    /** Blocked hosts; a host also blocks its subdomains. Empty unless filled at run time. */
    public final Set<String> blockedHosts = new HashSet<>();

    public static synchronized UrlBlocker getInstance() {
        if (instance == null) {
            instance = new UrlBlocker();
        }
        return instance;
    }

    /** True when the url (or a bare host name) belongs to a blocked site. */
    public synchronized boolean isBlocked(Context context, String url) {
        if (TextUtils.isEmpty(url) || blockedHosts.isEmpty()) {
            return false;
        }
        String host = url.contains("://") ? Uri.parse(url).getHost() : url;
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        for (String blocked : blockedHosts) {
            if (host.equals(blocked) || host.endsWith("." + blocked)) {
                return true;
            }
        }
        return false;
    }

    /** True when downloads started from this page must be left to the page itself. */
    public boolean shouldIntercept(Activity activity, String pageUrl) {
        return isBlocked(activity, pageUrl);
    }
}
