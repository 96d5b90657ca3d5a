/*
 * A BitmapList preloaded with the one built-in particle image, so callers need only pass a
 * context.
 */
package app.animation.particle;

import android.content.Context;

import downloader.videodownloader.privatebrowser.R;

public class DefaultParticleBitmaps extends BitmapList {
    public static final int[] resourceIds = new int[]{
            R.mipmap.q4
    };

    public DefaultParticleBitmaps(Context context) {
        super(context, resourceIds);
    }
}
