// Stand-in for the 2D engine's colour: red, green and blue from 0 to 1.
package color;

public class Color {

    public static final Color DEFAULT = new Color(0, 0, 0);

    private final float red;
    private final float green;
    private final float blue;

    public Color(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public float getRed() {
        return red;
    }

    public float getGreen() {
        return green;
    }

    public float getBlue() {
        return blue;
    }
}
