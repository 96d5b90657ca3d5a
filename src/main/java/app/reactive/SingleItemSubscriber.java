/*
 * SafeSubscriber that forwards values to a ResultCallback through ItemTasks; unlike
 * SingleItemSafeSubscriber, it accepts any number of values before completion.
 */
package app.reactive;

import analytics.ResultCallback;

public class SingleItemSubscriber<T> extends SafeSubscriber implements NextObserver<T> {
    public SingleItemSubscriber(ResultCallback<T> completableSubscriber, Scheduler callbackScheduler, Scheduler defaultScheduler) {
        super(completableSubscriber, callbackScheduler, defaultScheduler);
    }

    @Override
    public void onNext(T t) {
        // Each call dispatches a separate ItemTask; only calls after onComplete throw, and values
        // after an error or unsubscribe are dropped.
        ResultCallback<T> completableSubscriber = (ResultCallback<T>) this.actual;
        if (completed) {
            throw new RuntimeException("onNext should not be called after onComplete has been called");
        }
        if (completableSubscriber != null && !cancelled) {
            ItemTask<T> observerTask = new ItemTask<>(completableSubscriber, t);
            Scheduler scheduler = callbackScheduler != null ? callbackScheduler : defaultScheduler;
            scheduler.execute(observerTask);
        }
    }
}
