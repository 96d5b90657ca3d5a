/*
 * Generic callback whose deliver method receives a list of T together with a Provider of T.
 */
package app.ui;

import java.util.List;

public interface ResultCallback2<T> {
    void deliver(List<T> inputs, Provider<T> listener);
}
