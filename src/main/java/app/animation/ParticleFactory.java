package app.animation;

import android.graphics.Rect;

/** Makes the particles of an animation inside the given area. */
public abstract class ParticleFactory {
    public abstract Particle[] createParticles(Rect scope);
}
