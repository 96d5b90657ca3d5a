/*
 * Builds Baidu suggestion request URLs and turns the JSON array reply into at most five search
 * suggestion items, each titled with the localized suggestion label followed by the quoted phrase.
 */
package app.media.extract;

import android.app.Application;

import app.ui.AppUtils;
import app.ui.HistoryItem;

import downloader.videodownloader.privatebrowser.R;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;

public class BaiduSuggestionProvider extends SuggestionProvider {

    public final String suggestionLabel;

    public BaiduSuggestionProvider(Application application) {
        super(application, "UTF-8");
        this.suggestionLabel = application.getString(R.string.suggestion);
    }

    @Override
    public String buildQueryUrl(String query, String locale) {
        // The query is appended as given to the wd parameter; the locale argument is not used.
        return "https://suggestion.baidu.com/s?wd=" + query + "&action=opensearch";
    }

    @Override
    public void parseResponse(InputStream inputStream, List<HistoryItem> results) throws Exception {
        // The reply body is read as GBK text before JSON parsing.
        final String string = AppUtils.readStream(inputStream, "GBK");
        // The suggestions are the second element of the response array.
        final JSONArray array = new JSONArray(string).getJSONArray(1);
        // Caps output at five items: a reply array of eight phrases yields five, and an empty
        // array yields none.
        final int max = Math.min(5, array.length());
        for (int n = 0, i=0; i < max; i++) {
            final String suggestion = array.getString(i);
            // The title quotes the phrase after the label, e.g. label L and phrase cats give L
            // "cats"; the bare phrase is passed as the second argument.
            results.add(new HistoryItem(suggestionLabel+" \""+suggestion+"\"", suggestion, R.drawable.ic_search));
            n++;
            if (n >= 5) return;
        }
    }
}
