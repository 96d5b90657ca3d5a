/*
 * Image view whose height is derived from the width it is given and its drawable's aspect ratio.
 * Without a drawable it measures normally.
 */
package com.bridania.widgit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ScalingImageView extends AppCompatImageView {

    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Height follows the width and the drawable's aspect ratio
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Example: width 300 and a 400x200 drawable give a ratio of 2.0, so the height is fixed
        // EXACTLY at 150. The result is truncated to an int.
        int height = drawable != null ?
                MeasureSpec.makeMeasureSpec((int) ((float) MeasureSpec.getSize(widthMeasureSpec) / ((float)
                        drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight())), MeasureSpec.EXACTLY) :
                heightMeasureSpec;
        // The width spec is passed through unchanged, so only the height is forced.
        super.onMeasure(widthMeasureSpec, height);
    }
}
