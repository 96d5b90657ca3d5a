/*
 * Holds a static Context, a main-thread Handler and a callbacks interface for the main view.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

public class MainViewController {
    /**
     * Static and set by each constructor call, so the most recent instance's context wins;
     * FullScreenHelper reads it when hiding the bars.
     */
    public static Context context;
    public static MainViewController instance;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public ViewCallbacks callbacks;

    public interface ViewCallbacks {
        void onSave();
        void onClear();
        void onReset();
        void onFinish();
        void onResult(String title, String content, String tags);
        boolean handleLayout(LinearLayout layout);
        void onShow();
        void onHide();
        void onLoad();
        boolean isReady();
        void showMessage(String message);
        String getTitle();
        boolean isStoreRedirectBlocked();
        String getReferrerSource();
    }

    public MainViewController(Context context) {
        MainViewController.context = context;
    }

}
