/*
 * Loads an image into an ImageView through Glide. load fixes most options and passes a
 * Serializable model to loadImage. loadImage picks the Glide request by the model's type and
 * applies cross-fade, full disk caching and optional error and placeholder resources. It then adds
 * either a circle crop or a centre crop with rounded corners before loading into the view.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.io.Serializable;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {
    public static void load(Context context, ImageView imageView, Serializable model, boolean roundCorners) {
        // With size 0 neither an error nor a placeholder resource is set, and radius 0 makes
        // loadImage use its default corner radius.
        int size = 0;
        RoundedCornersTransformation.CornerType radiusType = RoundedCornersTransformation.CornerType.ALL;
        if (roundCorners) {
            loadImage(context, imageView, model, size, size, false, true, 0, radiusType, true);
        } else {
            loadImage(context, imageView, model, size, size, false, false, 0, radiusType, true);
        }
    }

    /**
     * When positive, thumbnailWidth is passed to Glide as the error resource and thumbnailHeight
     * as the placeholder resource; hasAnim true keeps the memory cache on, and false skips it.
     */
    public static void loadImage(Context context, ImageView imageView, Object model, int thumbnailWidth, int thumbnailHeight, boolean circleCrop, boolean roundCorners, int radius, RoundedCornersTransformation.CornerType radiusType, boolean hasAnim) {
        if (imageView != null && model != null) {
            // The view is made visible before the model type is checked, so it stays visible even
            // when no request is made.
            if (imageView.getVisibility() == View.INVISIBLE || imageView.getVisibility() == View.GONE) {
                imageView.setVisibility(View.VISIBLE);
            }
            DrawableTypeRequest request = null;
            // Serializable is tested first, so any model that implements it, such as a String,
            // takes this branch.
            if (model instanceof Serializable) {
                request = Glide.with(context).load((Serializable) model);
            } else if (model instanceof Uri) {
                RequestManager manager = Glide.with(context);
                request = manager.load((Uri) model);
            } else if (model instanceof Drawable) {
                request = Glide.with(context).load((Drawable) model);
            }
            // A model of none of the three handled types is ignored, and nothing is loaded.
            if (request == null) {
                return;
            }
            request.crossFade();
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.skipMemoryCache(!hasAnim);
            if (thumbnailWidth > 0) {
                request.error(thumbnailWidth);
            }
            if (thumbnailHeight > 0) {
                request.placeholder(thumbnailHeight);
            }
            // circleCrop takes precedence over roundCorners when both are true.
            if (circleCrop) {
                request.bitmapTransform(new CropCircleTransformation(context));
            } else if (roundCorners) {
                // Default corner radius is 6dp
                if (radius <= 0) {
                    // Example: a density of 2.0 gives 2.0 × 6 + 0.5 = 12.5, which the int cast
                    // truncates to 12 pixels; adding 0.5 before the cast rounds to the nearest
                    // pixel.
                    radius = (int) ((context.getResources().getDisplayMetrics().density * 6.0f) + 0.5f);
                }
                request.bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, radius, 0, radiusType));
            }
            request.into(imageView);
        }
    }
}
