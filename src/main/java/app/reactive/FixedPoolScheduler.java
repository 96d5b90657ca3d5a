/*
 * Scheduler backed by a pool of four threads, so up to four queued tasks run at once; the config
 * argument is ignored.
 */
package app.reactive;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FixedPoolScheduler implements Scheduler {

  public final Executor executor = Executors.newFixedThreadPool(4);

  public FixedPoolScheduler(SchedulerConfig config) {
  }

  @Override
  public void execute(Runnable runnable) {
    executor.execute(runnable);
  }
}
