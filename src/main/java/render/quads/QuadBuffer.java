/*
 * Renderable that accepts quads either as a rectangle or as four free corners, each with a texture
 * and a depth, and has a settable write position.
 */
package render.quads;

import texture.Texture;
import graphics.Renderable;

public interface QuadBuffer extends Renderable {

    public void addQuad(Texture texture, float x1, float y1, float x2, float y2, float z);
    public void addTexturedQuad(Texture texture, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float z);
    public void setPosition(int offset);
}
