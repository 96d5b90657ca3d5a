/*
 * Text view that reads left, right, top and bottom drawables from custom attributes. It can tint
 * the left one white or with a colour resource, then installs all four with their intrinsic
 * bounds. Without an attribute set, the constructor adds nothing beyond the superclass.
 */
package com.bridania.widgit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import downloader.videodownloader.privatebrowser.R;

public class VectorDrawableTextView extends AppCompatTextView {

    /**
     * The indices read in the constructor are positions in this array: 0 bottom, 1 left, 2 left
     * colour, 3 left white, 4 right, 5 top. Reordering it means updating every index.
     */
    public static final int[] drawableAttrs = {
            R.attr.drawableBottomCompat,
            R.attr.drawableLeftCompat,
            R.attr.drawableLeftCompatColor,
            R.attr.drawableLeftCompatWhite,
            R.attr.drawableRightCompat,
            R.attr.drawableTopCompat,
    };

    public VectorDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, drawableAttrs);
            Drawable drawableLeftCompat = a.getDrawable(1);
            Drawable drawableRightCompat = a.getDrawable(4);
            Drawable drawableBottomCompat = a.getDrawable(0);
            Drawable drawableTopCompat = a.getDrawable(5);
            boolean drawableLeftCompatWhite = a.getBoolean(3, false);
            if (drawableLeftCompat != null && drawableLeftCompatWhite) {
                // mutate gives this drawable its own state, so the tint does not spread to other
                // users of the same resource.
                drawableLeftCompat.mutate();
                drawableLeftCompat.setTint(getResources().getColor(android.R.color.white));
            }
            // -1 means no colour attribute was given. This tint comes after the white one, so it
            // wins when both are set.
            int drawableLeftCompatColor = a.getResourceId(2, -1);
            if (drawableLeftCompatColor != -1 && drawableLeftCompat != null) {
                drawableLeftCompat.mutate();
                drawableLeftCompat.setTint(getResources().getColor(drawableLeftCompatColor));
            }
            // This is the relative setter, so the left attribute goes to the start slot and the
            // right attribute to the end slot.
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeftCompat, drawableTopCompat,
                    drawableRightCompat, drawableBottomCompat);
            // Recycled only after every value has been read from the array.
            a.recycle();
        }
    }
}
