package app.media;

import texture.TextureFormat;
import app.render.RenderTexture;

/**
 * A render buffer for rendering off-screen
 */
public class RenderBuffer extends RenderTexture {

    /**
     * Create a render buffer with the given width and height
     *
     * @param gc using graphics context
     * @param width the width of the texture
     * @param height the height of the texture
     * @param filter which texture filter to apply when rendering
     */
    public RenderBuffer(GraphicsContext gc, int width, int height, TextureFormat filter) {
        // Always RGBA_8888; only size and filter vary.
        super(gc, width, height, filter);
    }

    /**
     * Returns false instead of throwing when Dimensions.BuildException is raised, so callers must
     * check the result.
     */
    public boolean drawInto(Dimensions rb) {
        try {
            build(rb);
            return true;
        } catch (Dimensions.BuildException e) {
            // the buffer could not be drawn into
            return false;
        }
    }
}
