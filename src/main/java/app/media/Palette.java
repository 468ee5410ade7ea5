package app.media;

import color.TextureOptions;

/**
 * Holds shared colour constants.
 */
public abstract class Palette {

    /**
     * The three components are presumably red, green and blue on a 0–1 scale.
     */
    public static final TextureOptions darkColor = new TextureOptions(0.2274f, 0.0627f, 0.0f);

}
