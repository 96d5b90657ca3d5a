package app.ui;

import android.app.Activity;

/**
 * The app's current foreground screen, when one has been recorded.
 */
public class AppState {
    public static Activity current;
}
