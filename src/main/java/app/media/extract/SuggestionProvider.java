/*
 * Fetches search suggestions from a web engine and hands the raw answer to a subclass to read. A
 * subclass supplies buildQueryUrl, which turns the encoded query and the device language into an
 * address, and parseResponse, which adds items to the list it is given. getResults chains them: it
 * encodes the query, runs a blocking request on a shared OkHttp client, and passes the body to
 * parseResponse only for a successful reply. Every provider shares one client, created on first
 * use by getClient.
 */
package app.media.extract;

import android.app.Application;

import app.ui.HistoryItem;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the search-suggestion sources (Google, DuckDuckGo, Baidu): asks the engine's suggest
 * address for the query and lets the subclass read the answer. Any failure gives no suggestions,
 * so the address bar keeps its history matches.
 */
public abstract class SuggestionProvider {

    /**
     * Shared by every provider. It is set only by getClient, which creates it on first need.
     */
    public static OkHttpClient httpClient;

    public final Application application;
    /**
     * The charset URLEncoder uses for the query, for example "UTF-8".
     */
    public final String encoding;
    public final String language;

    public SuggestionProvider(Application application, String encoding) {
        this.application = application;
        this.encoding = encoding;
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        // Read once, at construction. A default locale of de_DE gives "de"; an empty language
        // falls back to "en".
        this.language = lang == null || lang.isEmpty() ? "en" : lang;
    }

    public abstract String buildQueryUrl(String query, String language);

    public abstract void parseResponse(InputStream inputStream, List<HistoryItem> results) throws Exception;

    /**
     * Synchronized so that two first callers cannot each build a client. Connect and read time out
     * after 5 seconds each.
     */
    public static synchronized OkHttpClient getClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    public List<HistoryItem> getResults(String query) {
        List<HistoryItem> results = new ArrayList<>(5);
        // A null or blank query returns the empty list without any network call.
        if (query == null || query.trim().isEmpty()) {
            return results;
        }
        try {
            // The call blocks the calling thread.
            String url = buildQueryUrl(URLEncoder.encode(query, encoding), language);
            Request request = new Request.Builder().url(url).build();
            Response response = getClient().newCall(request).execute();
            try {
                ResponseBody body = response.body();
                // A failed status or a missing body leaves the list empty.
                if (response.isSuccessful() && body != null) {
                    parseResponse(body.byteStream(), results);
                }
            } finally {
                // Closed in finally, so the connection is released even when parseResponse throws.
                response.close();
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed. Items that parseResponse added before it
            // threw stay in the returned list.
            e.printStackTrace();
        }
        return results;
    }
}
