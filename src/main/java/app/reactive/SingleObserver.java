/*
 * Completion subscriber with an empty onSuccess hook for the single result.
 */
package app.reactive;

public abstract class SingleObserver<T> extends CompletableSubscriber {
    public void onSuccess(T t) {
    }
}
