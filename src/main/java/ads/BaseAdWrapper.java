package ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public abstract class BaseAdWrapper {

    public abstract void load(Activity activity, c.p.a.a.d_2 request, AdEventListener listener);

    public abstract void show(Activity activity);

    public abstract String getAdType();

    /**
     * 运营统计
     */

    public void logRequest(Context context) {
        if (context != null) {
            c.p.c.d_2 adPreferences = c.p.c.d_2.b();
            if (adPreferences.d_5 == -1) {
                adPreferences.a(context);
            }
            if (adPreferences.d_5 == 1) {
                c.p.c.d_2.b().c(context, getAdType(), "request");
            }
        }
    }

    /**
     * 广告请求成功并加载成功
     */
    public void logLoaded(Context context) {
        if (context != null) {
            c.p.c.d_2 adPreferences = c.p.c.d_2.b();
            if (adPreferences.e == -1) {
                adPreferences.a(context);
            }
            if (adPreferences.e == 1) {
                c.p.c.d_2.b().c(context, getAdType(), "loaded");
            }
        }
    }

    /**
     * 广告请求失败并加载失败
     */

    public void logFailed(Context context, String message) {
        if (context != null) {
            c.p.c.d_2 adPreferences = c.p.c.d_2.b();
            if (adPreferences.b == -1) {
                adPreferences.a(context);
            }
            if (adPreferences.b == 1) {
                c.p.c.d_2.b().c(context, getAdType(), "failed:" + message);
            }
        }
    }

    /**
     * 广告展示数量统计
     */

    public void logImpression(Context context) {
        if (context != null) {
            c.p.c.d_2 adPreferences = c.p.c.d_2.b();
            if (adPreferences.c_4 == -1) {
                adPreferences.a(context);
            }
            if (adPreferences.c_4 == 1) {
                c.p.c.d_2.b().c(context, getAdType(), "impression");
            }
        }
    }

    public void logClick(Context context) {
        if (context != null) {
            c.p.c.d_2 adPreferences = c.p.c.d_2.b();
            if (adPreferences.a == -1) {
                adPreferences.a(context);
            }
            if (adPreferences.a != 0) {
                c.p.c.d_2.b().c(context, getAdType(), "click");
            }
        }
    }

    public String lastFiveChars(String s) {
        if (TextUtils.isEmpty(s)) return "";
        if (s.length() < 5) return s;
        return s.substring(s.length() - 5);
    }

    public Object lock = new Object();

    public interface AdEventListener {
        void onLoaded(Activity activity, c.p.a.a.c_2 error);

        void onClosed(Context context);

        void onClicked(Context context);

        void onViewReady(Context context, View bannerView);

        void onFailed(Context context);
    }

}
