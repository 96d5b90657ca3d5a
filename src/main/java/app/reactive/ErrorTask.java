/*
 * Runnable that delivers an error to a subscriber on whichever scheduler runs it; with the default
 * BaseSubscriber.onError it throws there.
 */
package app.reactive;

public class ErrorTask implements Runnable {
    public final BaseSubscriber completableSubscriber;
    public final Throwable throwable;

    public ErrorTask(BaseSubscriber completableSubscriber, Throwable throwable) {
        this.completableSubscriber = completableSubscriber;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        completableSubscriber.onError(throwable);
    }
}
