/*
 * A WebView that, on a scroll, hands its current URL to CommonUtils.autoLoadUrl, at most once per
 * setting of CommonUtils.flagUnused. The remote flag "is_enable_scroll_webview", which defaults to
 * true, must allow it.
 */
package app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.ads.util.AdHelper;

import app.ui.CommonUtils;
import app.ui.RemoteConfig2;

public class ScrollWebView extends WebView {

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs only while the shared flag is set and a URL is loaded.
        if (CommonUtils.flagUnused && getContext() != null && getUrl() != null) {
            Context context = getContext();
            String configTag = RemoteConfig2.cachedDomain;
            if (AdHelper.getConfigBoolean(
                    context, "is_enable_scroll_webview", true)) {
                CommonUtils.autoLoadUrl(getContext(), this, getUrl(), getContext().getPackageName());
                // Clearing the flag makes later scrolls do nothing. When the config is off, the
                // flag stays set and is checked again on every scroll.
                CommonUtils.flagUnused = false;
            }
        }
    }
}
