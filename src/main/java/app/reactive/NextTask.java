/*
 * Runnable that hands one value to a SingleObserver's onSuccess on the scheduler that runs it.
 */
package app.reactive;

public class NextTask<T> implements Runnable {
    public final SingleObserver<T> observer;
    public final T t;

    public NextTask(SingleObserver<T> observer, T t) {
        this.observer = observer;
        this.t = t;
    }

    @Override
    public void run() {
        observer.onSuccess(t);
    }
}
