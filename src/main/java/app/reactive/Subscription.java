/*
 * Handle that lets a caller stop receiving further events.
 */
package app.reactive;

public interface Subscription {
    void unsubscribe();
}
