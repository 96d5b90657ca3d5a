/*
 * Float and int helpers that all draw from one shared static Random.
 */
package app.animation.particle;

import java.util.Random;

public class RandomUtil {
    public static final Random random = new Random();

    public float nextFloatBelow(float range) {
        return random.nextFloat() * range;
    }

    /**
     * The bounds may come in either order: (5, 2) becomes 2 plus a value below 3, so the result
     * lies in [2, 5).
     */
    public float nextFloatBetween(float start, float end) {
        float min = Math.min(start, end);
        end = Math.max(start, end);
        start = min;
        return start + nextFloatBelow(end - start);
    }

    /**
     * range must be positive, or Random.nextInt throws.
     */
    public int nextIntBelow(int range) {
        return random.nextInt(range);
    }
}
