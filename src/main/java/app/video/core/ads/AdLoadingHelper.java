package app.video.core.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Covers a screen with a loading view while an interstitial ad opens over it, so the screen
 * takes no taps in between.
 */
public class AdLoadingHelper {
    public View cover;

    public void attach(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || (cover != null && cover.getParent() == content)) {
            return;
        }
        FrameLayout layout = new FrameLayout(activity);
        layout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        layout.setClickable(true);
        ProgressBar progressBar = new ProgressBar(activity);
        layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cover = layout;
    }
}
