/*
 * Fetches Google toolbar-format suggestions as Latin-1 XML and collects the data attribute of each
 * suggestion element, stopping after five. Parsing goes through one static pull parser that is
 * created lazily under the class lock and given fresh input on every parse.
 */
package app.media.extract;

import android.app.Application;

import app.ui.HistoryItem;

import downloader.videodownloader.privatebrowser.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GoogleSuggestionProvider extends SuggestionProvider {

    public final String suggestionLabel;

    public GoogleSuggestionProvider(Application application) {
        super(application, "ISO-8859-1");
        suggestionLabel = application.getString(R.string.suggestion);
    }

    @Override
    public String buildQueryUrl(String query, String locale) {
        // Asks for toolbar output in Latin-1, passing locale as hl and the query unchanged as q.
        return "https://suggestqueries.google.com/complete/search?output=toolbar&oe=latin1&hl=" + locale + "&q=" + query;
    }

    @Override
    public void parseResponse(InputStream inputStream, List<HistoryItem> results) throws Exception {
        final BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        final XmlPullParser parser;
        // The class lock serializes the lazy creation inside getParser, so a single parser
        // instance is built.
        synchronized (GoogleSuggestionProvider.class) {
            parser = getParser();
        }
        // The stream is decoded as ISO-8859-1 to match the oe=latin1 request parameter.
        parser.setInput(bufferedInputStream, "ISO-8859-1");

        int n = 0;
        // Walks parser events until the document ends; only start tags named suggestion count, and
        // the method returns as soon as five are added, so a reply with seven suggestions yields
        // five items.
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            if (eventType == XmlPullParser.START_TAG && "suggestion".equals(parser.getName())) {
                final String suggestion = parser.getAttributeValue(null, "data");
                results.add(new HistoryItem(suggestionLabel+" \""+suggestion+"\"", suggestion, R.drawable.ic_search));
                n++;
                if (n >= 5) return;
            }
        }
    }

    // Shared parser, created on first use.
    public static XmlPullParser parser;

    /**
     * Builds a namespace-aware parser on the first call and returns the same instance on every
     * later call.
     */
    private static XmlPullParser getParser()throws Exception {
        if (parser == null) {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
        }
        return parser;
    }

}
