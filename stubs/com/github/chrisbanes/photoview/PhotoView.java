// Stand-in for chrisbanes PhotoView (not served here): a plain ImageView without pinch zoom that tells its matrix listener
// where the picture is shown whenever its size or picture changes.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike the real PhotoView, this has no pinch or double-tap zoom; the listener hears only of
 * frame and picture changes, with the drawable's bounds mapped through the image matrix and offset
 * by padding.
 */
public class PhotoView extends ImageView {

    private OnMatrixChangedListener matrixChangeListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixChangeListener = listener;
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = super.setFrame(left, top, right, bottom);
        matrixChanged();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        matrixChanged();
    }

    private void matrixChanged() {
        Drawable drawable = getDrawable();
        if (matrixChangeListener != null && drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(rect);
            rect.offset(getPaddingLeft(), getPaddingTop());
            matrixChangeListener.onMatrixChanged(rect);
        }
    }
}
