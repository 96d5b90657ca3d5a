/*
 * Runs a Baidu suggestion lookup for one query as a single-result action, handing the provider's
 * results to the subscriber and then completing it.
 */
package app.media.extract;

import android.app.Application;

import app.reactive.ItemSubscriber;
import app.reactive.SingleAction;

public class BaiduSuggestTask implements SingleAction {

    public final Application app;
    public final String query;

    public BaiduSuggestTask(Application app, String query) {
        this.app = app;
        this.query = query;
    }

    @Override
    public void call(Object o) {
        ItemSubscriber singleSubscriber = (ItemSubscriber) o;
        // The shared MediaLinkParser flag is raised before the lookup and subscriber callbacks
        // run, and lowered after they return.
        MediaLinkParser.isReady = true;
        singleSubscriber.onSuccess(new BaiduSuggestionProvider(app).getResults(query));
        singleSubscriber.onComplete();
        MediaLinkParser.isReady = false;
    }
}
