/*
 * A ValueAnimator that runs from 0 to 1 over 1024 ms. It holds the paint and the particles that
 * the factory builds once, at construction, for the given rect.
 */
package app.animation.particle;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;

import app.animation.ParticleFactory;
import app.animation.Particle;

public class ParticleAnimator extends ValueAnimator {
    public Paint paint;
    public Particle[] particles;

    public ParticleAnimator(ParticleFactory particleFactory, Rect scope, Paint painter) {
        setFloatValues(0, 1f);
        this.paint = painter;
        // Every run takes this fixed time, whatever the particle count.
        int maxLifeTime = 1024;
        setDuration(maxLifeTime);
        particles = particleFactory.createParticles(scope);
    }
}
