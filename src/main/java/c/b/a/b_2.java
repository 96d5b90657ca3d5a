package c.b.a;

import android.graphics.Bitmap;

import com.airbnb.lottie.LottieImageAsset;

/**
 * A single method, so it can be given as a lambda. It returns the Bitmap for the passed LottieImageAsset.
 */
public interface b_2 {
    Bitmap a(LottieImageAsset bitmapAsset);
}
