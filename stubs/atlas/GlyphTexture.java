// Stand-in for the 2D engine's plain texture atlas: a width x height texture in a format; without GL nothing is uploaded.
package atlas;

import app.media.GraphicsContext;
import texture.TextureFormat;

public class GlyphTexture {

    private final int width;
    private final int height;

    public GlyphTexture(GraphicsContext graphicsContext, int width, int height, TextureFormat format) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Uploading is GL work; there is none here, so nothing is done. */
    public void load() {
    }
}
