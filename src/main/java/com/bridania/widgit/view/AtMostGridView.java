package com.bridania.widgit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AtMostGridView extends GridView {
    public AtMostGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Measure with the largest AT_MOST height so every row is laid out
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, height);
    }
}
