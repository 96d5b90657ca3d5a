package app.ui;

/** When set, full-screen mode hides the navigation bar as well as the status bar. */
public class SystemFlags {
    public static boolean enabled;
}
