/*
 * Action that reports its result to an ItemSubscriber.
 */
package app.reactive;

public interface SingleAction<T> extends Action<ItemSubscriber<T>> {
}
