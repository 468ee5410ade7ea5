// Stand-in for the 2D engine's point particle emitter.
package emitter;

public class PointEmitter {

    private final float x;
    private final float y;

    public PointEmitter(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
