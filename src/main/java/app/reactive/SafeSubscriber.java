/*
 * Wraps a caller's subscriber and forwards each event to it as a task on the callback scheduler,
 * or on the default one when that is null. Flags enforce order: onStart once, onComplete once, and
 * no delivery after an error. Once actual is null, whether through error, completion or
 * unsubscribe, events are no longer delivered.
 */
package app.reactive;

public class SafeSubscriber implements CompleteSubscriber, Observer {
    /**
     * Null when the caller subscribed without a subscriber, in which case every event is dropped.
     */
    public volatile BaseSubscriber actual;
    public volatile boolean started = false;
    public volatile boolean completed;
    public volatile boolean cancelled = false;
    public final Scheduler callbackScheduler;
    public final Scheduler defaultScheduler;

    public SafeSubscriber(CompletableSubscriber completableSubscriber, Scheduler callbackScheduler, Scheduler defaultScheduler) {
        this.actual = completableSubscriber;
        this.callbackScheduler = callbackScheduler;
        this.defaultScheduler = defaultScheduler;
    }


    @Override
    public void onError(Throwable throwable) {
        BaseSubscriber completableSubscriber = this.actual;
        if (completableSubscriber != null) {
            ErrorTask errorTask = new ErrorTask(completableSubscriber, throwable);
            // callbacks go to the callback scheduler when set, else to the default one
            Scheduler scheduler = callbackScheduler != null ? callbackScheduler : defaultScheduler;
            scheduler.execute(errorTask);
        }
        // After an error, later onComplete or onSuccess calls deliver nothing.
        this.cancelled = true;
        this.actual = null;
    }

    @Override
    public void onComplete() {
        CompletableSubscriber completableSubscriber = (CompletableSubscriber) this.actual;
        // A second call throws even if the first was not delivered, because the check comes before
        // any dispatch.
        if (completed) {
            throw new RuntimeException("onComplete called more than once");
        }
        if (completableSubscriber != null && !cancelled) {
            CompleteTask completeTask = new CompleteTask(completableSubscriber);
            Scheduler scheduler = callbackScheduler != null ? callbackScheduler : defaultScheduler;
            scheduler.execute(completeTask);
        }
        completed = true;
        this.actual = null;
    }

    @Override
    public void unsubscribe() {
        // Only detaches the target; the flags are unchanged, so a later second onComplete still
        // throws.
        actual = null;
    }

    @Override
    public void onStart() {
        BaseSubscriber completableSubscriber = this.actual;
        // Observable.subscribe already calls this, so any further call throws.
        if (started) {
            throw new RuntimeException("onStart is called internally, do not call it yourself");
        }
        if (completableSubscriber != null) {
            StartTask startTask = new StartTask(completableSubscriber);
            Scheduler scheduler = callbackScheduler != null ? callbackScheduler : defaultScheduler;
            scheduler.execute(startTask);
        }
        started = true;
    }
}
