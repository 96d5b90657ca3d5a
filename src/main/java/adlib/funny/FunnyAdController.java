package adlib.funny;

import android.animation.Animator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import downloader.videodownloader.privatebrowser.R;

/**
 * The full-screen ad page: puts the page into its container and waits for an ad card. An ad view
 * arriving (the page's ad listener) cancels the wait; when none comes in time the page ends.
 * No ad network is reachable in this build, so the wait always runs out.
 */
public class FunnyAdController {
    /** Message 1: the wait for an ad ran out. */
    public static final int MSG_TIMEOUT = 1;
    public static final long AD_WAIT_MS = 3000L;

    public Activity activity;
    public Callback callback;
    public OnAdLoadedListener onAdLoadedListener;
    public View rootView;
    public Handler handler = new TimeoutHandler();

    public interface Callback {
        void onLoadPage();

        void onEnd();
    }

    public interface OnAdLoadedListener {
        void onAdLoaded();
    }

    public FunnyAdController(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Shows the page in container; closeable adds a close button that ends the page. */
    public void attach(FrameLayout container, boolean closeable) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.funny_ad_page, container, false);
        container.removeAllViews();
        container.addView(rootView);
        View close = rootView.findViewById(R.id.close);
        close.setVisibility(closeable ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new CloseClickListener());
        if (callback != null) {
            callback.onLoadPage();
        }
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, AD_WAIT_MS);
    }

    /** The ad card is on screen. */
    public void onAdShown() {
        if (onAdLoadedListener != null) {
            onAdLoadedListener.onAdLoaded();
        }
    }

    public void destroy(Activity activity) {
        handler.removeCallbacksAndMessages(null);
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        rootView = null;
        callback = null;
        onAdLoadedListener = null;
    }

    public void end() {
        handler.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onEnd();
        }
    }

    public class TimeoutHandler extends Handler {
        public TimeoutHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                end();
            }
        }
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            end();
        }
    }

    /** When the ad card has slid in, its close button is shown. */
    public class AdAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (rootView != null) {
                rootView.findViewById(R.id.close).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
