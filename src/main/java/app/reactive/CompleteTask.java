/*
 * Runnable that carries a completion onto a scheduler by calling onComplete on the wrapped
 * subscriber.
 */
package app.reactive;

public class CompleteTask implements Runnable {
    public final CompletableSubscriber completable;

    public CompleteTask(CompletableSubscriber completable) {
        this.completable = completable;
    }

    @Override
    public void run() {
        completable.onComplete();
    }
}
