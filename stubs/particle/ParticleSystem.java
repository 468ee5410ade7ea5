// Stand-in for the 2D engine's particle system: keeps its emitter, initializers and modifiers; no particles are drawn.
package particle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import emitter.PointEmitter;
import entity.Entity;
import graphics.RenderScene;
import texture.Texture;

/**
 * Rates, limit and texture are ignored and initializers and modifiers never run, unlike the
 * engine's system.
 */
public class ParticleSystem extends Entity {

    private final PointEmitter emitter;
    private final List<Object> initializers = new CopyOnWriteArrayList<>();
    private final List<Object> particleModifiers = new CopyOnWriteArrayList<>();
    private volatile boolean spawnEnabled = true;

    public ParticleSystem(PointEmitter emitter, float minRate, float maxRate, int maxParticles, Texture texture,
            RenderScene renderScene) {
        this.emitter = emitter;
    }

    public void addParticleInitializer(Object initializer) {
        initializers.add(initializer);
    }

    public void addParticleModifier(Object modifier) {
        particleModifiers.add(modifier);
    }

    public void setParticlesSpawnEnabled(boolean enabled) {
        spawnEnabled = enabled;
    }
}
