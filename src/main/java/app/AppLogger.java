package app;

/**
 * The app's string helper: callers wrap their literals in these calls. The original
 * encoded payloads are not present in the sources, so every method hands back the
 * string it is given, unchanged.
 */
public class AppLogger {

    public static String decode(String s) {
        return s;
    }

    public static String text(String s) {
        return s;
    }

    public static String get(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String getString(String s) {
        return s;
    }

    public static String resolve(String s) {
        return s;
    }

    public static String tag(String s) {
        return s;
    }
}
