// Stand-in for the 2D engine's tiled sprite: a sprite showing one tile (frame) of a tiled texture region.
package sprite;

import graphics.Renderable;
import graphics.RenderScene;
import shader.ShaderProgram;
import texture.TextureRegion;

public class TiledSprite extends Sprite {

    private volatile int currentTileIndex;

    public TiledSprite(float x, float y, float width, float height, TextureRegion textureRegion,
            RenderScene renderScene) {
        super(x, y, width, height, textureRegion, renderScene);
    }

    public TiledSprite(float x, float y, float width, float height, TextureRegion textureRegion,
            Renderable vertexBuffer, ShaderProgram shaderProgram) {
        super(x, y, width, height, textureRegion, null);
    }

    /** Clamped to the region's tiles. */
    public void setCurrentTileIndex(int index) {
        TextureRegion region = (TextureRegion) getTextureRegion();
        int tiles = region == null ? 1 : Math.max(1, region.getTileCount());
        currentTileIndex = Math.max(0, Math.min(index, tiles - 1));
    }

    public int getCurrentTileIndex() {
        return currentTileIndex;
    }
}
