package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Draws a (vector) drawable into a bitmap, tinted white on a dark theme and dark grey on a light
 * one: the page icons of tabs, suggestions and bookmarks.
 */
public class IconLoader {

    public static Bitmap getBitmapFromVector(Context context, int drawableId, boolean darkTheme) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        drawable = drawable.mutate();
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.setColorFilter(darkTheme ? Color.WHITE : Color.DKGRAY, PorterDuff.Mode.SRC_IN);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable loadIcon(Context context, int drawableId, boolean darkTheme) {
        return new BitmapDrawable(context.getResources(), getBitmapFromVector(context, drawableId, darkTheme));
    }
}
