/*
 * Ties an ImageView's visibility to one run of an animation. The view is shown when the animation
 * starts and set to GONE when it ends, so it then takes no layout space. On end, child is also
 * removed from parent, but only when both were supplied. Repeats change nothing.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

public class AnimationVisibilityListener implements Animation.AnimationListener {
  public final ViewGroup child;
  public final ImageView imageView;
  public final ViewGroup parent;

  public AnimationVisibilityListener(ImageView imageView, ViewGroup parent, ViewGroup child) {
    this.imageView = imageView;
    this.parent = parent;
    this.child = child;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    this.imageView.setVisibility(View.GONE);
    if (this.parent != null && this.child != null) {
      this.parent.removeView(this.child);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
    this.imageView.setVisibility(View.VISIBLE);
  }
}
