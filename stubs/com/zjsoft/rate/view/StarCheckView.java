// Stand-in for the zjsoft rate library's StarCheckView (not served here): a plain image view for one rating star that
// keeps its checked state (shown as the view's selected state) and its position in the row.
package com.zjsoft.rate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StarCheckView extends ImageView {
    private boolean checked;
    private int position;
    private OnAnimationEndListener onAnimationEnd;

    public StarCheckView(Context context) {
        super(context);
    }

    public StarCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCheck(boolean check) {
        setCheck(check, false);
    }

    /** Sets the checked state; with animate the stand-in changes it at once too, as it has no animation. */
    public void setCheck(boolean check, boolean animate) {
        checked = check;
        setSelected(check);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnAnimationEnd(OnAnimationEndListener listener) {
        this.onAnimationEnd = listener;
    }

    public interface OnAnimationEndListener {
    }
}
