package app.media;

import color.Color;

/**
 * Holds shared colour constants.
 */
public abstract class Palette {

    /**
     * The three components are presumably red, green and blue on a 0–1 scale.
     */
    public static final Color darkColor = new Color(0.2274f, 0.0627f, 0.0f);

    /**
     * Colour of the labels and headlines on the boards; the same dark colour as button titles.
     */
    public static final Color LABEL_COLOR = darkColor;

    /**
     * Colour of the level numbers on the level buttons: black.
     */
    public static final Color NUMBER_COLOR = new Color(0.0f, 0.0f, 0.0f);

}
