/*
 * Root of the subscriber classes; unless overridden, onError rethrows the error wrapped in a
 * RuntimeException on whichever scheduler delivers it.
 */
package app.reactive;

public abstract class BaseSubscriber{
    public void onError(Throwable throwable) {
        throw new RuntimeException("Exception thrown: override onError to handle it", throwable);
    }
}
