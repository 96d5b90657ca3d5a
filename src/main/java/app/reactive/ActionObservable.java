/*
 * Observable for work that only signals completion or failure, wrapping the caller's
 * CompletableSubscriber in a SafeSubscriber that routes callbacks through the schedulers.
 */
package app.reactive;

public class ActionObservable extends Observable<OnSubscribeAction, CompletableSubscriber, CompleteSubscriber> {

    @Override
    public CompleteSubscriber createSubscriber(CompletableSubscriber actionSubscriber, Scheduler callbackScheduler, Scheduler defaultScheduler) {
        return new SafeSubscriber(actionSubscriber, callbackScheduler, defaultScheduler);
    }

    public ActionObservable(OnSubscribeAction action) {
        super(action);
    }
}
