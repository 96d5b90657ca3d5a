// Stand-in for GrenderG Toasty 1.x (not served here): builds a plain Toast whose text sits on the tint colour, with the Config queue switch.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    private static boolean allowQueue = true;
    private static Toast lastToast;

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor, int duration,
                               boolean withIcon, boolean shouldTint) {
        Toast toast = new Toast(context);
        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        // Unlike Toasty, which always backs the text with its own rounded frame drawable (tinted
        // or not) and sets the text colour, this stub adds a flat background colour only when
        // tinting and leaves the text colour as it is.
        if (shouldTint) {
            text.setBackgroundColor(tintColor);
        }
        if (withIcon && icon != null) {
            text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            text.setCompoundDrawablePadding(pad / 2);
        }
        toast.setView(text);
        toast.setDuration(duration);
        if (!allowQueue) {
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = toast;
        }
        return toast;
    }

    public static class Config {

        private boolean allowQueue = true;

        public static Config getInstance() {
            return new Config();
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        public void apply() {
            Toasty.allowQueue = allowQueue;
        }
    }
}
