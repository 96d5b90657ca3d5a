/*
 * An autocomplete field that counts any text, even empty text, as enough to filter. It can open
 * its suggestion list on demand. A quick tap copies the current tab's URL into the browser's URL
 * input when that input is unfocused. The pre-focus listener is cast to
 * PrivateMainActivity.BrowserActivityRef, so a listener of another type throws ClassCastException.
 */
package downloader.videodownloader.privatebrowser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import browser.home.BrowserTab;

import app.ui.FormatUtils;
import app.ui.StringUtil;

public class SearchView extends AppCompatAutoCompleteTextView {
    public PreFocusListener preFocusListener;
    public boolean touching;
    public long touchDownTime;

    public interface PreFocusListener {
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        // Always true, so filtering and the drop-down run even when the field is empty.
        return true;
    }

    public void setOnPreFocusListener(PreFocusListener preFocusListener) {
        this.preFocusListener = preFocusListener;
    }

    public void showFilteredDropDown(CharSequence filter, int keyCode) {
        try {
            boolean isBlocked = FormatUtils.isBlocked();
            // Filtering is skipped while FormatUtils reports blocked or the popup is already open.
            // Any exception is printed and swallowed.
            if (!isBlocked && !isPopupShowing()) {
                performFiltering(filter, keyCode);
                showDropDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Values 0, 1 and 3 are MotionEvent's down, up and cancel codes. Only cancel clears
        // touching; a release leaves it set, and the next press overwrites the time.
        if (action == 0) {
            this.touchDownTime = System.currentTimeMillis();
            this.touching = true;
        } else if (action == 1) {
            // A release counts as a tap only if it comes sooner than the long-press timeout after
            // the press.
            if (this.touching && (System.currentTimeMillis() - this.touchDownTime < ((long) ViewConfiguration.getLongPressTimeout()))) {
                if (this.preFocusListener != null) {
                    PrivateMainActivity.BrowserActivityRef iSearchViewPreview = (PrivateMainActivity.BrowserActivityRef)this.preFocusListener;
                    BrowserTab browserTab = iSearchViewPreview.browserActivity.tabManager.currentTab;
                    if (browserTab != null) {
                        String url = browserTab.getCurrentUrl();
                        // A null tab, an empty URL or an already focused URL input leaves the text
                        // unchanged. The event is passed to the base class in every case.
                        if (!StringUtil.isEmpty(url) && !iSearchViewPreview.browserActivity.urlInput.hasFocus()) {
                            iSearchViewPreview.browserActivity.urlInput.setText(url);
                        }
                    }
                }
            }
        } else if (action == 3) {
            this.touching = false;
        }
        return super.onTouchEvent(event);
    }
}
