// Stand-in for myTarget's MediaAdView (the myTarget SDK is not served here): an empty frame, as no ad image ever loads.
package com.my.target.nativeads.views;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaAdView extends FrameLayout {
    public MediaAdView(Context context) {
        super(context);
    }
}
