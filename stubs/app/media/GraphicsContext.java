// Stand-in for the 2D engine's texture manager (loads atlases to the GPU); without GL it only hands on to the atlas.
package app.media;

import atlas.GlyphTexture;

public class GraphicsContext {

    public GraphicsContext() {
    }

    public void load(GlyphTexture texture) {
        texture.load();
    }
}
