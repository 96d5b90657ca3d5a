/*
 * Runnable that posts its url, wrapped in a UrlHolder, on the default EventBus when run, so
 * callers can defer the post.
 */
package analytics;

import app.model.UrlHolder;

import org.greenrobot.eventbus.EventBus;

public class EventPostTask implements Runnable {

    public final String url;

    public EventPostTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new UrlHolder(this.url));
    }
}
