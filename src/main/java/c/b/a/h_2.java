/*
 * Loads an animation composition from a raw resource, for running on a background thread. A
 * missing resource is returned as a LottieResult that carries the exception.
 */
package c.b.a;

import android.content.Context;
import android.content.res.Resources;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class h_2 implements Callable {
    public final WeakReference c_4;
    public final Context d;
    public final int e;

    public h_2(
            WeakReference contextRef, Context fallbackContext,
            int rawResId) {
        this.c_4 = contextRef;
        this.d = fallbackContext;
        this.e = rawResId;
    }

    @Override
    public Object call() throws Exception {
        // The weak reference does not keep its context alive; once it has been cleared, the
        // strongly held fallback context is used.
        Context context = (Context) c_4.get();
        if (context == null) {
            context = d;
        }

        try {
            return LottieCompositionFactory.fromRawResSync(context, e);
        } catch (Resources.NotFoundException ex) {
            return new LottieResult<>(ex);
        }
    }
}
