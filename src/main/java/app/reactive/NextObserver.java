/*
 * Completion subscriber that can receive values through onNext before completing.
 */
package app.reactive;

public interface NextObserver<T> extends CompleteSubscriber {
    void onNext(T t);
}
