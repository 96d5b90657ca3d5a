/*
 * Switches an Activity's window between shown and hidden system bars, records the state in
 * fullScreen and tells an optional listener after each change.
 */
package app.ui;

import android.app.Activity;
import android.telephony.TelephonyManager;

/**
 * 全屏模式辅助类
 */
public class FullScreenHelper {
    public Activity activity;
    public boolean fullScreen = true;
    public FullScreenListener listener;

    /**
     * 全屏状态监听回调
     */
    public interface FullScreenListener {
        void onFullScreenChanged(boolean fullScreen);
    }

    /**
     * 构造函数
     */
    public FullScreenHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示或隐藏系统栏
     */
    public final void applySystemUi(boolean showBars) {
        int navigationFlags = 512;
        int visibility;
        // Hiding reads MainViewController.context, so that must be set first; visibility becomes
        // 3332, or 3332|515 = 3847 when SystemFlags.enabled.
        if (!showBars) {
            activity.getWindow().addFlags(1024);
            ((TelephonyManager) MainViewController.context.getSystemService("phone")).getPhoneType();
            navigationFlags = 515;
            visibility = 3332;
        } else {
            activity.getWindow().clearFlags(1024);
            // When SystemFlags.enabled, this becomes 1280|512 = 1792 below.
            visibility = 1280;
        }
        if (SystemFlags.enabled) {
            visibility |= navigationFlags;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    /**
     * With skipUpdate true, only fullScreen and the listener change and the window is left alone;
     * enterFullScreen applies showBars=true, while exitFullScreen always hides the bars.
     */
    public void enterFullScreen(boolean skipUpdate) {
        this.fullScreen = true;
        if (!skipUpdate) {
            applySystemUi(true);
        }
        if (listener != null) {
            listener.onFullScreenChanged(true);
        }
    }

    public void exitFullScreen() {
        fullScreen = false;
        applySystemUi(false);
        if (listener != null) {
            listener.onFullScreenChanged(false);
        }
    }
}
