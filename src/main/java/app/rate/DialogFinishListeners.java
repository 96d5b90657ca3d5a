/*
 * Dialog listeners that close the hosting screen: a cancel or a button click finishes the stored
 * context when it is an Activity, and does nothing otherwise, for example when given an
 * application context.
 */
package app.rate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class DialogFinishListeners {
    /**
     * Both listeners are inner, not static, classes, so creating one needs an enclosing
     * DialogFinishListeners instance.
     */
    public class FinishOnCancelListener implements DialogInterface.OnCancelListener {

        public final Context context;

        public FinishOnCancelListener(final Context context) {
            this.context = context;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    public class FinishOnClickListener implements DialogInterface.OnClickListener {

        public final Context context;

        public FinishOnClickListener(final Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
