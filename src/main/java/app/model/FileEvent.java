package app.model;

/**
 * Posted when a file of the lists changed, so the screen showing it refreshes.
 */
public class FileEvent {
    public FileEvent() {
    }
}
