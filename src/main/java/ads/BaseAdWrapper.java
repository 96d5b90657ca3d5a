/*
 * Abstract base for ad wrappers. Subclasses implement load, show and getAdType, and report to
 * their owner through AdEventListener. The log methods send request, loaded, failed, impression
 * and click events to the shared AdEventLog, tagged with getAdType. Each one checks its own flag
 * on AdEventLog, calling loadFlags first while that flag is still -1. A null context skips logging
 * entirely.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zjsoft.baseadlib.log.AdEventLog;

public abstract class BaseAdWrapper {

    public abstract void load(Activity activity, mediation.AdSource request, AdEventListener listener);

    public abstract void show(Activity activity);

    public abstract String getAdType();

    /**
     * 运营统计
     */

    public void logRequest(Context context) {
        if (context != null) {
            AdEventLog adPreferences = AdEventLog.getInstance();
            // -1 marks the flag as unread, so loadFlags is called before the flag is compared.
            if (adPreferences.requestFlag == -1) {
                adPreferences.loadFlags(context);
            }
            // Only a flag value of exactly 1 logs. Any other value, including a -1 still present
            // after loading, suppresses the event.
            if (adPreferences.requestFlag == 1) {
                AdEventLog.getInstance().log(context, getAdType(), "request");
            }
        }
    }

    /**
     * 广告请求成功并加载成功
     */
    public void logLoaded(Context context) {
        if (context != null) {
            AdEventLog adPreferences = AdEventLog.getInstance();
            if (adPreferences.loadedFlag == -1) {
                adPreferences.loadFlags(context);
            }
            if (adPreferences.loadedFlag == 1) {
                AdEventLog.getInstance().log(context, getAdType(), "loaded");
            }
        }
    }

    /**
     * 广告请求失败并加载失败
     */

    public void logFailed(Context context, String message) {
        if (context != null) {
            AdEventLog adPreferences = AdEventLog.getInstance();
            if (adPreferences.failedFlag == -1) {
                adPreferences.loadFlags(context);
            }
            if (adPreferences.failedFlag == 1) {
                // The message is appended after "failed:", so a null message logs as
                // "failed:null".
                AdEventLog.getInstance().log(context, getAdType(), "failed:" + message);
            }
        }
    }

    /**
     * 广告展示数量统计
     */

    public void logImpression(Context context) {
        if (context != null) {
            AdEventLog adPreferences = AdEventLog.getInstance();
            if (adPreferences.impressionFlag == -1) {
                adPreferences.loadFlags(context);
            }
            if (adPreferences.impressionFlag == 1) {
                AdEventLog.getInstance().log(context, getAdType(), "impression");
            }
        }
    }

    public void logClick(Context context) {
        if (context != null) {
            AdEventLog adPreferences = AdEventLog.getInstance();
            if (adPreferences.clickFlag == -1) {
                adPreferences.loadFlags(context);
            }
            // Unlike the other events, click logs for any value other than 0, so a flag still at
            // -1 after loading also logs.
            if (adPreferences.clickFlag != 0) {
                AdEventLog.getInstance().log(context, getAdType(), "click");
            }
        }
    }

    /**
     * Returns the last five characters, the whole string when it is shorter, and "" for null or
     * empty input. For example, "abcdefg" gives "cdefg" and "abc" stays "abc".
     */
    public String lastFiveChars(String s) {
        if (TextUtils.isEmpty(s)) return "";
        if (s.length() < 5) return s;
        return s.substring(s.length() - 5);
    }

    /**
     * Shared monitor for subclasses; no method in this class synchronizes on it.
     */
    public Object lock = new Object();

    /**
     * Callbacks a wrapper raises toward its owner; onLoaded passes an AdError alongside the
     * activity.
     */
    public interface AdEventListener {
        void onLoaded(Activity activity, app.adlib.base.model.AdError error);

        void onClosed(Context context);

        void onClicked(Context context);

        void onViewReady(Context context, View bannerView);

        void onShown(Context context);
    }

}
