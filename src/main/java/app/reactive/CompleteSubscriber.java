/*
 * Observer that can also be told the work has completed.
 */
package app.reactive;

public interface CompleteSubscriber extends Observer {
    void onComplete();
}
