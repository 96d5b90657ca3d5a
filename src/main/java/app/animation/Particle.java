package app.animation;

/** One piece of a particle animation (ParticleAnimator). */
public class Particle {
}
