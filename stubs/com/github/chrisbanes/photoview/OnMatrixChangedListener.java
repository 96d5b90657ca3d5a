// Stand-in for chrisbanes PhotoView's matrix listener (not served here): the app's listener implements no callback, so none is declared.
package com.github.chrisbanes.photoview;

public interface OnMatrixChangedListener {
}
