/*
 * Static toast helpers and the storage-permission flow. checkPermission and onPermissionResult
 * work as a pair around the activity's permission callback. The first stores a SelectionListener
 * in pendingListener and asks the system. The activity must forward onRequestPermissionsResult to
 * the second, which clears the listener and calls onUpdate only on a grant. It also builds a
 * ViewModelProvider with the application-level factory.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.statussaver.SelectionListener;

/** Toasts (with the last one shown kept for reuse) and the storage-permission request. */
public class ToastManager {
    /**
     * The request code onPermissionResult checks for; results with any other code are ignored.
     */
    public static final int STORAGE_PERMISSION_REQUEST = 1001;

    public static Toast toast;
    public static String lastMessage;
    public static long lastShowTime;
    public static long previousShowTime;
    /** Told once the storage permission asked for by checkPermission is granted. */
    public static SelectionListener pendingListener;

    public static void show(Activity activity, String text, int duration) {
        // The application context keeps the toast from holding the activity.
        Toast.makeText(activity.getApplicationContext(), text, duration).show();
    }

    /** A toast showing the message on a background of the given colour, with an optional icon. */
    public static Toast create(Context context, String message, Drawable icon, int color, int duration, boolean withIcon, boolean shouldTint) {
        Toast result = new Toast(context.getApplicationContext());
        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp converted to pixels, e.g. 24 px at density 2.0, used for both the padding and the
        // gap between icon and text.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setCompoundDrawablePadding(pad);
        if (shouldTint) {
            // The coloured background is set only when shouldTint is true; otherwise the TextView
            // keeps its default.
            text.setBackground(new ColorDrawable(color));
        }
        if (withIcon && icon != null) {
            if (shouldTint) {
                // mutate keeps the tint from changing other drawables that share this icon's
                // state, and the icon takes the text colour.
                icon.mutate().setColorFilter(text.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
            }
            text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        result.setView(text);
        result.setDuration(duration);
        return result;
    }

    public static ViewModelProvider getViewModelProvider(FragmentActivity activity) {
        // AndroidViewModelFactory gives AndroidViewModel subclasses the Application; the models
        // are scoped to this activity.
        return new ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()));
    }

    /**
     * True when files may be written to shared storage now. Otherwise asks for the permission
     * and keeps the listener, which is told once it is granted.
     */
    public static boolean checkPermission(Activity activity, SelectionListener listener) {
        // From Android Q on, the check is skipped and the answer is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // A second call before a result arrives replaces the stored listener, so only the latest
        // one is told.
        pendingListener = listener;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        return false;
    }

    public static void onPermissionResult(int requestCode, int[] grantResults, Activity activity) {
        if (requestCode != STORAGE_PERMISSION_REQUEST) {
            return;
        }
        SelectionListener listener = pendingListener;
        // The field is cleared before the check, so the listener runs at most once, and a denial
        // drops it too.
        pendingListener = null;
        // grantResults is empty when the request is interrupted, and that counts as not granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && listener != null) {
            listener.onUpdate();
        }
    }
}
