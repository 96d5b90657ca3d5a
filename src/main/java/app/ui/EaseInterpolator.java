/*
 * Delegates to one shared cubic Bézier PathInterpolator with control points (0.25, 0.1) and (0.25,
 * 1.0), running from (0,0) to (1,1).
 */
package app.ui;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class EaseInterpolator implements Interpolator {
  public static final Interpolator ease = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);

  @Override
  public float getInterpolation(float input) {
    return ease.getInterpolation(input);
  }
}
