/*
 * Empty marker type; ApiTask casts its instances to CoreService.MediaFoundListener before
 * notifying.
 */
package analytics;

public interface TaskListener {
}
