/*
 * Completion subscriber that can also receive a single success value.
 */
package app.reactive;

public interface ItemSubscriber<T> extends CompleteSubscriber {

  void onSuccess(T t);
}
