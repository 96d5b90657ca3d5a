package browser.app.core.util;

/**
 * Whether this is a debug build (remote config then fetches without a minimum interval).
 */
public class DebugSettings {
    public static boolean isDebug = false;
}
