package adlib.funny;

import android.animation.TimeInterpolator;

/** Moves past the end and springs back, for the ad card sliding in. */
public class FunnyInterpolator implements TimeInterpolator {
    public static final float TENSION = 2.0f;

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((TENSION + 1) * t + TENSION) + 1.0f;
    }
}
