/*
 * Builds DuckDuckGo autocomplete request URLs and turns the JSON reply, an array of objects, into
 * at most five search suggestion items labelled with the localized suggestion text.
 */
package app.media.extract;

import android.app.Application;

import app.ui.AppUtils;
import app.ui.HistoryItem;

import downloader.videodownloader.privatebrowser.R;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;

public final class DuckDuckGoSuggestionProvider extends SuggestionProvider {

    public final String suggestionLabel;

    public DuckDuckGoSuggestionProvider(Application application) {
        super(application, "UTF-8");
        suggestionLabel = application.getString(R.string.suggestion);
    }

    @Override
    public String buildQueryUrl(String query, String locale) {
        // Only the query goes into the request; the locale argument is ignored.
        return "https://duckduckgo.com/ac/?q=" + query;
    }

    @Override
    public void parseResponse(InputStream inputStream, List<HistoryItem> results) throws Exception {
        final String string = AppUtils.readStream(inputStream, "UTF-8");
        final JSONArray array = new JSONArray(string);
        // At most five elements are read, so a three-element reply yields three items and a
        // nine-element reply yields five.
        final int max = Math.min(5, array.length());
        for (int n = 0, i=0; i < max; i++) {
            // Each array element is an object whose phrase field holds the suggestion text.
            final String suggestion = array.getJSONObject(i).getString("phrase");
            results.add(new HistoryItem(suggestionLabel+" \""+suggestion+"\"", suggestion, R.drawable.ic_search));
            n++;
            if (n >= 5) return;
        }
    }
}
