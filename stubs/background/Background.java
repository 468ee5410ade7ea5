// Stand-in for the 2D engine's scene background: a plain colour.
package background;

import color.Color;

public class Background {

    private final Color color;

    public Background(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
