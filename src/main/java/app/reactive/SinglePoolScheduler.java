/*
 * Scheduler backed by one worker thread, so tasks run one at a time in submission order; the
 * config is ignored.
 */
package app.reactive;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SinglePoolScheduler implements Scheduler {

  public final Executor executor = Executors.newSingleThreadExecutor();

  public SinglePoolScheduler(SchedulerConfig config) {
  }

  @Override
  public void execute(Runnable runnable) {
    executor.execute(runnable);
  }
}
