package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.Serializable;

public class ImageLoader {
    public static void load(Context context, ImageView imageView, Serializable model, boolean roundCorners) {
        int size = 0;
        h.a.a.a.b_2.a_2 radiusType = h.a.a.a.b_2.a_2.ALL;
        if (roundCorners) {
            loadImage(context, imageView, model, size, size, false, true, 0, radiusType, true);
        } else {
            loadImage(context, imageView, model, size, size, false, false, 0, radiusType, true);
        }
    }

    public static void loadImage(Context context, ImageView imageView, Object model, int thumbnailWidth, int thumbnailHeight, boolean circleCrop, boolean roundCorners, int radius, h.a.a.a.b_2.a_2 radiusType, boolean hasAnim) {
        if (imageView != null && model != null) {
            if (imageView.getVisibility() == View.INVISIBLE || imageView.getVisibility() == View.GONE) {
                imageView.setVisibility(View.VISIBLE);
            }
            c.e.a.d_2 request = null;
            if (model instanceof Serializable) {
                request = c.e.a.g_2.i(context).c((Serializable) model);
            } else if (model instanceof Uri) {
                c.e.a.k_2 manager = c.e.a.g_2.i(context);
                request = manager.e(Uri.class);
                request.j = (Uri) model;
                request.l = true;
            } else if (model instanceof Drawable) {
                request = c.e.a.g_2.i(context).c((Drawable) model);
            }
            if (request == null) {
                return;
            }
            request.l();
            request.u = c.e.a.o.i.b_2.ALL;
            request.q = hasAnim;
            if (thumbnailWidth > 0) {
                request.n = thumbnailWidth;
            }
            if (thumbnailHeight > 0) {
                request.m = thumbnailHeight;
            }
            if (circleCrop) {
                request.k(new h.a.a.a.a_2(context));
            } else if (roundCorners) {
                // Default corner radius is 6dp
                if (radius <= 0) {
                    radius = (int) ((context.getResources().getDisplayMetrics().density * 6.0f) + 0.5f);
                }
                request.k(new c.e.a.o.k.d.e_2(context), new h.a.a.a.b_2(context, radius, 0, radiusType));
            }
            request.e(imageView);
        }
    }
}
