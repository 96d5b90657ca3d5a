/*
 * Runnable that calls the observable's action with the wrapped subscriber and turns any thrown
 * Exception into an onError call; Errors propagate to the scheduler.
 */
package app.reactive;

public class SubscribeTask implements Runnable {
    public final Observer subscriber;
    public final Observable observable;

    public SubscribeTask(Observable observable, Observer subscriber) {
        this.subscriber = subscriber;
        this.observable = observable;
    }

    @Override
    public void run() {
        try {
            observable.action.call(subscriber);
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
