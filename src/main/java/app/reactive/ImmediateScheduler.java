/*
 * Runs each task synchronously on the calling thread; the config is ignored.
 */
package app.reactive;

public class ImmediateScheduler implements Scheduler {
  public ImmediateScheduler(SchedulerConfig config) {
  }

  @Override
  public void execute(Runnable runnable) {
    runnable.run();
  }
}
