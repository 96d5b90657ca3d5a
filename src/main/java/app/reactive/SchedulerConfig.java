/*
 * Empty configuration object accepted, and ignored, by the scheduler constructors.
 */
package app.reactive;

public class SchedulerConfig {

    public SchedulerConfig() {
    }
}
