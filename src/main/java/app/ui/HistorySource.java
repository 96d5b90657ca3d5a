/*
 * Interface that pairs an ActionObservable accessor with a SingleObservable emitting a list of
 * TaskKey items.
 */
package app.ui;

import java.util.List;

import app.reactive.ActionObservable;
import app.reactive.SingleObservable;

public interface HistorySource {
    ActionObservable getCallback();

    SingleObservable<List<TaskKey>> subscribe();
}
