/*
 * Observable whose action reports through an ItemSubscriber, wrapping the caller's SingleObserver
 * in a SingleItemSafeSubscriber.
 */
package app.reactive;

public class SingleObservable<T> extends Observable<SingleAction<T>, SingleObserver<T>, ItemSubscriber<T>> {
    public SingleObservable(SingleAction<T> action) {
        super(action);
    }

    /**
     * Completes at once without a value, so the observer's onSuccess never runs.
     */
    public static class ItemAction<T> implements SingleAction<T> {
        @Override
        public void call(ItemSubscriber<T> tItemSubscriber) {
            tItemSubscriber.onComplete();
        }
    }

    @Override
    public ItemSubscriber<T> createSubscriber(SingleObserver<T> subscriber, Scheduler callbackScheduler, Scheduler defaultScheduler) {
        return new SingleItemSafeSubscriber<>(subscriber, callbackScheduler, defaultScheduler);
    }
}
