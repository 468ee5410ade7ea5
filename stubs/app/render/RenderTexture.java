// Stand-in for the 2D engine's buildable texture atlas: keeps the bitmap sources placed in it and checks on build that they fit.
package app.render;

import java.util.ArrayList;
import java.util.List;

import app.media.Dimensions;
import app.media.GraphicsContext;
import app.media.TextureTask;
import atlas.GlyphTexture;
import bitmap.BitmapSource;
import texture.TextureFormat;

public class RenderTexture extends GlyphTexture implements TextureTask {

    private final List<BitmapSource> sources = new ArrayList<BitmapSource>();

    public RenderTexture(GraphicsContext graphicsContext, int width, int height, TextureFormat format) {
        super(graphicsContext, width, height, format);
    }

    public void addTextureSource(BitmapSource source) {
        sources.add(source);
    }

    public void clear() {
        sources.clear();
    }

    @Override
    public void build(Dimensions packer) throws Dimensions.BuildException {
        packer.pack(getWidth(), getHeight(), sources);
    }

    @Override
    public void setUploadRequired(boolean uploadRequired) {
        // Nothing is uploaded without GL.
    }
}
