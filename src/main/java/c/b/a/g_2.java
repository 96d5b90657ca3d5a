/*
 * Loads an animation composition from an app asset, for running on a background thread. Names
 * ending in ".zip" go to the zip-stream parser, and the rest go to the JSON parser. The cache key
 * is passed on to either one. An IOException is returned as a LottieResult that carries the
 * exception, not thrown.
 */
package c.b.a;

import android.content.Context;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

public class g_2 implements Callable {
    public final Context c_4;
    public final String d;
    public final String e;

    public g_2(Context context, String assetName, String cacheKey) {
        this.c_4 = context;
        this.d = assetName;
        this.e = cacheKey;
    }

    @Override
    public Object call() throws Exception {
        try {
            // The suffix check is case-sensitive, so "anim.ZIP" takes the JSON path.
            if (d.endsWith(".zip")) {
                return LottieCompositionFactory.fromZipStreamSync(
                        new ZipInputStream(c_4.getAssets().open(d)), e);
            } else {
                return LottieCompositionFactory.fromJsonInputStreamSync(c_4.getAssets().open(d), e);
            }
        } catch (IOException ex) {
            return new LottieResult<>(ex);
        }
    }
}
