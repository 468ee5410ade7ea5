package app.media;

import T0.e_2;
import T0.f_2;
import V0.c_2;
import Y0.b_2;
import a1.a_2;

/**
 * A render buffer for rendering off-screen
 */
public class RenderBuffer extends c_2 {

    /**
     * Create a render buffer with the given width and height
     *
     * @param gc using graphics context
     * @param width the width of the texture
     * @param height the height of the texture
     * @param filter which texture filter to apply when rendering
     */
    public RenderBuffer(e_2 gc, int width, int height, f_2 filter) {
        // Always RGBA_8888; only size and filter vary.
        super(gc, width, height, a_2.RGBA_8888, filter, null);
    }

    /**
     * Returns false instead of throwing when b_2.a_2 is raised, so callers must check the result.
     */
    public boolean drawInto(b_2 rb) {
        try {
            rb.a(a, b);
            return true;
        } catch (b_2.a_2 e) {
            // the buffer could not be drawn into
            return false;
        }
    }
}
