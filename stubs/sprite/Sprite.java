// Stand-in for the 2D engine's textured sprite: an entity showing a texture region (sized by the region unless a size is given).
package sprite;

import entity.Entity;
import graphics.RenderScene;
import texture.Texture;
import vertex.VertexFormat;

public class Sprite extends Entity {

    public static final VertexFormat DEFAULT_VERTEX_FORMAT = new VertexFormat();

    private final Texture textureRegion;

    public Sprite(float x, float y, Texture textureRegion, RenderScene renderScene) {
        this(x, y, textureRegion == null ? 0 : textureRegion.getWidth(),
                textureRegion == null ? 0 : textureRegion.getHeight(), textureRegion, renderScene);
    }

    public Sprite(float x, float y, float width, float height, Texture textureRegion, RenderScene renderScene) {
        super(x, y, width, height);
        this.textureRegion = textureRegion;
    }

    public Texture getTextureRegion() {
        return textureRegion;
    }
}
