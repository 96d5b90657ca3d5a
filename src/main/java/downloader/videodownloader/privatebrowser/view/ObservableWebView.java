/*
 * A web view that debounces its scroll events and reports to the owning browser tab. Each scroll
 * change restarts a 500 ms delayed message and increments scrollCount. The third change in a burst
 * calls onScrollThreshold. Once scrolling has been quiet for 500 ms, the handler sends the tab's
 * current URL to updateUrl and resets the count. The listener is cast to
 * BrowserTab.TabScrollListener, so a listener of any other type throws ClassCastException.
 */
package downloader.videodownloader.privatebrowser.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import browser.home.BrowserTab;
import app.ui.view.ScrollWebView;

public class ObservableWebView extends ScrollWebView {
    private static final int MESSAGE_SCROLL = 8;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this view.
     */
    public Handler handler;
    public int scrollCount;
    public ScrollStateListener scrollListener;

    public interface ScrollStateListener {
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new ScrollHandler();
    }

    public void setOnScrollStateChange(ScrollStateListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        int delay = 500;
        // Dropping the pending message before re-sending it means only the last scroll in a burst
        // fires, 500 ms after that scroll.
        if (this.handler.hasMessages(MESSAGE_SCROLL)) {
            this.handler.removeMessages(MESSAGE_SCROLL);
        }
        this.handler.sendEmptyMessageDelayed(MESSAGE_SCROLL, (long) delay);
        this.scrollCount++;

        // Equality rather than a threshold makes this fire once per burst: changes 1, 2 and 3
        // reach it, and changes 4 onward are skipped until the handler resets the count.
        if (this.scrollCount == 3 && this.scrollListener != null) {
            ((BrowserTab.TabScrollListener) this.scrollListener).browserTab.navigationListener.onScrollThreshold();
        }
    }

    public class ScrollHandler extends Handler {
        public ScrollHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_SCROLL) {
                if (ObservableWebView.this.scrollListener != null) {
                    BrowserTab.TabScrollListener tabScrollListener = (BrowserTab.TabScrollListener) ObservableWebView.this.scrollListener;
                    // Sends an empty string when the tab has no web view or its URL is empty.
                    tabScrollListener.browserTab.navigationListener.updateUrl(tabScrollListener.browserTab.webView != null && !TextUtils.isEmpty(tabScrollListener.browserTab.webView.getUrl()) ? tabScrollListener.browserTab.webView.getUrl() : "", true);
                }
                ObservableWebView.this.scrollCount = 0;
            }
        }
    }
}
