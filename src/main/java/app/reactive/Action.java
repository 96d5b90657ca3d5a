/*
 * Generic unit of work run against a subscriber when an observable is subscribed.
 */
package app.reactive;

public interface Action<T> {
    void call(T tCompleteSubscriber);
}
