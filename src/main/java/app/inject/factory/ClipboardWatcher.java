package app.inject.factory;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import analytics.ClipboardUtil;
import app.ui.AppUtils;
import app.ui.activity.NetworkAwareActivity;

/**
 * Reacts to clipboard changes by posting a notification for copied links. A clip triggers it only
 * when it holds non-empty text that AppUtils.isWebUrl accepts and
 * NetworkAwareActivity.isForeground is false. The shared CopyUrlNotifier is created lazily on
 * first use. The inner listener reads the outer context, so it has to be created from a
 * ClipboardWatcher instance.
 */
public class ClipboardWatcher {
    public Context context;
    public static ClipboardWatcher instance;
    public static ClipboardManager.OnPrimaryClipChangedListener clipListener;

    public ClipboardWatcher(Context context) {
        this.context = context;
    }

    public class PrimaryClipListener implements ClipboardManager.OnPrimaryClipChangedListener {
        @Override
        public void onPrimaryClipChanged() {
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                String clip = ClipboardUtil.getClipboardText(context, clipboard);
                if (!TextUtils.isEmpty(clip) && !NetworkAwareActivity.isForeground) {
                    if (AppUtils.isWebUrl(clip)) {
                        // Double-checked creation: the unsynchronized test skips the lock once the
                        // notifier exists, and the inner test stops two threads from both creating
                        // one.
                        if (CopyUrlNotifier.instance == null) {
                            synchronized (CopyUrlNotifier.class) {
                                if (CopyUrlNotifier.instance == null) {
                                    CopyUrlNotifier.instance = new CopyUrlNotifier();
                                }
                            }
                        }
                        CopyUrlNotifier.instance.showCopyUrlNotification(context, clip);
                    }
                }
            } catch (Exception e){
                // Any failure, such as an unreadable clip, is only printed, so the clipboard
                // callback never throws.
                e.printStackTrace();
            }
        }
    }
}
