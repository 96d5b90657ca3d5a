package main.app.core.registry;

/**
 * Where the status saver screens find the browser screen: the main screen sets its listener here
 * (a PrivateMainActivity.BrowserListener) and clears it when it goes away.
 */
public class MediaRegistry {

    public static Object listener;
}
