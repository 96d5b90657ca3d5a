/*
 * Runs a Google suggestion lookup for one query as a single-result action, passing the provider's
 * results to the subscriber and then completing it.
 */
package app.media.extract;

import android.app.Application;

import app.reactive.ItemSubscriber;
import app.reactive.SingleAction;

public class GoogleSuggestTask implements SingleAction {

    public final Application app;
    public final String query;

    public GoogleSuggestTask(Application app, String query) {
        this.app = app;
        this.query = query;
    }

    @Override
    public void call(Object o) {
        ItemSubscriber singleSubscriber = (ItemSubscriber) o;
        // The MediaLinkParser flag is raised only around the lookup and the two subscriber
        // callbacks.
        MediaLinkParser.isReady = true;
        singleSubscriber.onSuccess(new GoogleSuggestionProvider(app).getResults(query));
        singleSubscriber.onComplete();
        MediaLinkParser.isReady = false;
    }
}
