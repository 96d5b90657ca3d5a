package app.ui;

/**
 * A static registry for the link handling interface.
 */
public class LinkHandlerRegistry {

    public interface LinkHandler {
        void onTaskProgress(analytics.MediaInfo mediaInfo);
    }

    public static LinkHandler handler;
}
