/*
 * Action that reports only completion or error to its subscriber.
 */
package app.reactive;

public interface OnSubscribeAction extends Action<CompleteSubscriber> {
}
