/*
 * SafeSubscriber that also forwards one success value to a SingleObserver through a NextTask.
 */
package app.reactive;

public class SingleItemSafeSubscriber<T> extends SafeSubscriber implements ItemSubscriber<T> {
    public volatile boolean hasItem = false;

    public SingleItemSafeSubscriber(SingleObserver<T> actual, Scheduler callbackScheduler, Scheduler defaultScheduler) {
        super(actual, callbackScheduler, defaultScheduler);
    }

    @Override
    public void onSuccess(T t) {
        // Throws if called after onComplete or a second time; after an error or unsubscribe the
        // value is dropped but still counts as the one item.
        SingleObserver<T> completableSubscriber = (SingleObserver<T>) this.actual;
        if (completed) {
            throw new RuntimeException("onItem should not be called after onComplete has been called");
        }
        if (hasItem) {
            throw new RuntimeException("onItem should not be called multiple times");
        }
        if (completableSubscriber != null && !cancelled) {
            NextTask<T> nextTask = new NextTask<>(completableSubscriber, t);
            Scheduler scheduler = callbackScheduler != null ? callbackScheduler : defaultScheduler;
            scheduler.execute(nextTask);
        }
        hasItem = true;
    }
}
