/*
 * Completable subscriber that adds a typed result hook, which does nothing unless overridden.
 */
package analytics;

import app.reactive.CompletableSubscriber;

public abstract class ResultCallback<T> extends CompletableSubscriber {
    public void onResult(T result) {

    }
}
