package app.ui;

import android.util.Patterns;
import android.webkit.URLUtil;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers of the address bar: turns typed text into a URL to load, either the address itself
 * or a search on the chosen engine, and tells the browser's own pages apart.
 */
public class StringUtil {

    // A scheme the WebView loads as it is, or user:password@host.
    public static final Pattern SCHEME = Pattern.compile("(?i)((?:http|https|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * The URL for typed text: an address with a scheme as it is (scheme in lower case), an address
     * without one guessed to http, anything else a search when allowed. searchTemplate holds "%s"
     * where the query goes. Blank text gives null.
     */
    public static String buildSearchUrl(String text, boolean canSearch, String searchTemplate) {
        if (isBlank(text)) {
            return null;
        }
        String input = text.trim();
        boolean hasSpace = input.indexOf(' ') != -1;
        Matcher matcher = SCHEME.matcher(input);
        if (matcher.matches()) {
            String scheme = matcher.group(1);
            String lower = scheme.toLowerCase(Locale.ROOT);
            if (!lower.equals(scheme)) {
                input = lower + matcher.group(2);
            }
            if (hasSpace && Patterns.WEB_URL.matcher(input).matches()) {
                input = input.replace(" ", "%20");
            }
            return input;
        }
        if (!hasSpace && Patterns.WEB_URL.matcher(input).matches()) {
            return URLUtil.guessUrl(input);
        }
        if (canSearch) {
            return URLUtil.composeSearchUrl(input, searchTemplate, "%s");
        }
        return null;
    }

    /** The browser's own pages: the history, bookmarks and downloads pages it writes to files. */
    public static boolean isInternalPage(String url) {
        return url != null && url.startsWith("file://")
                && (url.endsWith("history.html") || url.endsWith("bookmarks.html")
                || url.endsWith("downloads.html") || url.endsWith("homepage.html"));
    }

    /** An internal page or an about: page such as the blank home page. */
    public static boolean isInternalUrl(String url) {
        return url != null && (isInternalPage(url) || url.startsWith("about:"));
    }
}
