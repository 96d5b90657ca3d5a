/*
 * Subscription that is started once and can receive an error.
 */
package app.reactive;

public interface Observer extends Subscription {
    void onStart();
    void onError(Throwable throwable);
}
