package app.video.browser.di;

/**
 * The application's object graph as PrivateApp hands it out; callers cast it to AppComponent.
 */
public interface ComponentGraph {
}
