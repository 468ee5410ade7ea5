// Stand-in for the 2D engine's texture region interface: a rectangle of an atlas, with its size and texture coordinates.
package texture;

import atlas.GlyphTexture;

public interface Texture {

    /** Width of one tile in pixels. */
    float getWidth();

    /** Height of one tile in pixels. */
    float getHeight();

    float getU1();

    float getV1();

    float getU2();

    float getV2();

    boolean isRotated();

    /** The atlas this region lies in. */
    GlyphTexture getTexture();
}
