package app.ui;

import android.app.Activity;

/** Holds the listener of the browser screen that is open now, so helpers can reach its activity. */
public class ActivityTracker {
    public static Listener listener;

    public interface Listener {
    }

    /** The listener the browser screen registers: gives the activity it belongs to. */
    public static class TrackerListener implements Listener {
        public final Activity activity;

        public TrackerListener(Activity activity) {
            this.activity = activity;
        }
    }
}
