/*
 * Pager whose swipe paging can be switched on and off. scrollEnabled starts false, so swiping does
 * nothing until setEnableScroll(true) is called.
 */
package com.bridania.widgit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    public boolean scrollEnabled;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the superclass is not asked and false is returned, so children keep
        // receiving the touches.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, returns false so the pager consumes no touch.
        return scrollEnabled && super.onTouchEvent(ev);
    }

    public void setEnableScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
