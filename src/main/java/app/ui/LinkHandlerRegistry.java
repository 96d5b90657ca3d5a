package app.ui;

/**
 * A static registry for the link handling interface.
 */
public class LinkHandlerRegistry {

    public interface LinkHandler {
    }

    public static LinkHandler handler;
}
