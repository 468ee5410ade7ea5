// Stand-in for the 2D engine's particle lifetime initializer.
package initializer;

public class ExpireInitializer {

    private final float lifetime;

    public ExpireInitializer(float lifetime) {
        this.lifetime = lifetime;
    }
}
