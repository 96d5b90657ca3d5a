/*
 * Observable whose action emits values through a NextObserver, wrapping the caller's
 * ResultCallback in a SingleItemSubscriber that may forward many values.
 */
package app.reactive;

import analytics.ResultCallback;

public class SingleSubscribable<T> extends Observable<ObservableAction<T>, ResultCallback<T>, NextObserver<T>> {
    public SingleSubscribable(ObservableAction<T> action) {
        super(action);
    }

    @Override
    public NextObserver<T> createSubscriber(ResultCallback<T> completableSubscriber, Scheduler callbackScheduler, Scheduler defaultScheduler) {
        return new SingleItemSubscriber<>(completableSubscriber, callbackScheduler, defaultScheduler);
    }
}
