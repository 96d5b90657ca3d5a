// Stand-in for chrisbanes PhotoView's matrix listener (not served here): told the picture's shown rectangle when it changes.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
