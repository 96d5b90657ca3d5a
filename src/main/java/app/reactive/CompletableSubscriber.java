/*
 * Subscriber with an empty onComplete hook that subclasses override to react to completion.
 */
package app.reactive;

public abstract class CompletableSubscriber extends BaseSubscriber {
    public void onComplete() {
    }
}
