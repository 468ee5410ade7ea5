// Stand-in for the 2D engine's particle velocity initializer (a random velocity between the bounds).
package initializer;

public class VelocityInitializer {

    private final float minX;
    private final float maxX;
    private final float minY;
    private final float maxY;

    public VelocityInitializer(float minX, float maxX, float minY, float maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }
}
