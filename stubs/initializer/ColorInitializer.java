// Stand-in for the 2D engine's particle colour initializer.
package initializer;

public class ColorInitializer {

    private final float red;
    private final float green;
    private final float blue;

    public ColorInitializer(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
