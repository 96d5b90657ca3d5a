/*
 * Shows the view's end drawable as a clear button only while the field holds text. The constructor
 * keeps that drawable in clearIcon. Each text change then adds or removes it through
 * updateClearIcon. A finger lifted inside the icon's drawn area empties the field, and the
 * resulting text change hides the icon again.
 */
package com.bridania.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearEditText extends AppCompatEditText {

    public Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 of the relative drawables is the end slot; with no end drawable set this is null
        // and the field never shows or handles a clear icon.
        clearIcon = getCompoundDrawablesRelative()[2];
        // Runs after clearIcon is captured, so the text the view was inflated with decides whether
        // the icon starts visible.
        updateClearIcon(getText());
    }

    // The end drawable is only shown while there is text to clear
    public final void updateClearIcon(CharSequence text) {
        if (clearIcon != null) {
            // The left, top and bottom drawables are passed back unchanged, so only the right slot
            // is swapped.
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], text != null && text.length() > 0 ?
                    clearIcon : null, getCompoundDrawables()[3]);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP && clearIcon != null) {
            float x = event.getX();
            float y = event.getY();
            int right = getWidth() - getPaddingRight();
            // Example: height 100, top and bottom padding 10, icon height 24 gives bottom
            // (100+10-10+24)/2 = 62 and top 38, an icon centred on 50.
            int bottom = (getHeight() + getPaddingTop() - getPaddingBottom() + clearIcon.getIntrinsicHeight()) / 2;
            // Release inside the clear icon's bounds at the right, centred vertically as it is drawn
            boolean isClearClicked = x < right && x > right - clearIcon.getIntrinsicWidth() && y < bottom && y > bottom - clearIcon.getIntrinsicHeight();
            if (isClearClicked) {
                setText("");
            }
        }
        // The event still reaches the superclass, so focus and cursor handling happen even when
        // the field was cleared.
        return super.onTouchEvent(event);
    }

}
