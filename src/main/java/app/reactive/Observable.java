/*
 * Base for observables that run an action against a wrapped subscriber. subscribe asks the
 * subclass to wrap the caller's subscriber and starts the wrapper. It then runs the action on
 * workScheduler, or on the shared default scheduler when none is set, and returns the wrapper so
 * the caller can unsubscribe.
 */
package app.reactive;

import app.media.extract.MediaLinkParser;

import java.util.Objects;

public abstract class Observable<ActionT extends Action<SubscriberT>,
        OnSubscribeT extends BaseSubscriber,
        SubscriberT extends Observer> {
    public final ActionT action;
    /**
     * Both schedulers must be set before subscribe, because the wrapper captures callbackScheduler
     * when it is created.
     */
    public Scheduler callbackScheduler;
    public Scheduler workScheduler;

    public Observable(ActionT action) {
        this.action = action;
    }

    public final Subscription subscribe() {
        return subscribe(null);
    }

    public final Subscription subscribeWith(OnSubscribeT subscribe) {
        return subscribe(subscribe);
    }

    public abstract SubscriberT createSubscriber(OnSubscribeT actionSubscriber, Scheduler callbackScheduler, Scheduler defaultScheduler);

    public final Subscription subscribe(OnSubscribeT onSubscribe) {
        // The shared default is created lazily as an ImmediateScheduler, so without a work
        // scheduler the action runs on the calling thread before subscribe returns.
        if (MediaLinkParser.defaultScheduler == null) {
            MediaLinkParser.defaultScheduler = new ImmediateScheduler(null);
        }
        Scheduler defaultScheduler = MediaLinkParser.defaultScheduler;

        SubscriberT subscriber = createSubscriber(onSubscribe, callbackScheduler, defaultScheduler);
        Objects.requireNonNull(subscriber, "Object must not be null");
        subscriber.onStart();

        SubscribeTask subscribeTask = new SubscribeTask(this, subscriber);
        if (workScheduler != null) {
            workScheduler.execute(subscribeTask);
        } else {
            defaultScheduler.execute(subscribeTask);
        }
        return subscriber;
    }
}
