// Stand-in for myTarget's IconAdView (the myTarget SDK is not served here): an empty frame, as no ad image ever loads.
package com.my.target.nativeads.views;

import android.content.Context;
import android.widget.FrameLayout;

public class IconAdView extends FrameLayout {
    public IconAdView(Context context) {
        super(context);
    }
}
