/*
 * Decodes a set of resource ids into bitmaps, held in a public list in the same order as the ids.
 */
package app.animation.particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

public class BitmapList {
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    public Context context;

    public BitmapList(Context context, int[] resourceIds) {
        this.context = context;
        // An empty id array throws before any decoding happens.
        if (resourceIds.length == 0) {
            throw new IllegalStateException("You must declare the resources");
        }
        for (Bitmap it : bitmaps) {
            if (it != null && !it.isRecycled()) {
                it.recycle();
            }
        }
        bitmaps.clear();
        for (int resourceId : resourceIds) {
            // A resource that fails to decode is logged and skipped, so the list can be shorter
            // than the ids and later indices shift down.
            try {
                bitmaps.add(BitmapFactory.decodeResource(this.context.getResources(), resourceId));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
