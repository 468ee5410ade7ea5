// Stand-in for the 2D engine's sprite-batch entity: draws many sprites of one atlas at once; nothing draws here, so it keeps none.
package batch;

import atlas.GlyphTexture;
import entity.Entity;
import graphics.RenderScene;
import sprite.Sprite;

public class SpriteBatch extends Entity {

    public SpriteBatch(GlyphTexture texture, int capacity, RenderScene renderScene) {
    }

    public void drawSprite(Sprite sprite) {
    }

    public void submit() {
    }
}
