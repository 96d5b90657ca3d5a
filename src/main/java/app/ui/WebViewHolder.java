/*
 * Keeps one lazily created WebView and a process-wide timers flag, and records when a full-screen
 * ad was last shown.
 */
package app.ui;

import android.content.Context;
import android.webkit.WebView;

public class WebViewHolder {

    public static boolean timersRunning;
    public WebView webView;

    /**
     * Stores the time in UserSettings and saves it. AdManager.shouldShowAd measures its interval
     * from this value.
     */
    public void recordTime(Context context, long time) {
        UserSettings.getInstance(context).lastShowFullAdTime = time;
        UserSettings.getInstance(context).saveToPreferences(context);
    }

    public void destroyWebView() {
        try {
            timersRunning = false;
            if (webView != null) {
                webView = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void startWebView(Context context) {
        try {
            timersRunning = true;
            // Created on the application context so it doesn't hold an activity. resumeTimers
            // affects all WebViews in the process.
            if (webView == null) webView = new WebView(context.getApplicationContext());
            webView.resumeTimers();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
