package c.b.a;

import android.graphics.Bitmap;

/**
 * A single method, so it can be given as a lambda. It returns the Bitmap for the passed k_2.
 */
public interface b_2 {
    Bitmap a(k_2 bitmapAsset);
}
