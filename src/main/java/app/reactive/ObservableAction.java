/*
 * Action that pushes values to a NextObserver.
 */
package app.reactive;

public interface ObservableAction<T> extends Action<NextObserver<T>> {
}
