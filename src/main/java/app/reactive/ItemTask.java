/*
 * Runnable that carries one item to a ResultCallback, calling onResult on whichever scheduler
 * executes it.
 */
package app.reactive;

import analytics.ResultCallback;

public class ItemTask<T> implements Runnable {
    public final ResultCallback<T> observable;
    public final T item;

    public ItemTask(ResultCallback<T> observable, T t) {
        this.observable = observable;
        this.item = t;
    }

    @Override
    public void run() {
        observable.onResult(item);
    }
}
