/*
 * Abstraction over where a Runnable executes: inline, on a thread pool or on a Looper.
 */
package app.reactive;

public interface Scheduler {
    void execute(Runnable runnable);
}
