// Stand-in for the 2D engine's sprite-batch entity: draws many sprites of one atlas at once; nothing draws here, so it only keeps the sprites drawn, for the host to show.
package batch;

import java.util.ArrayList;
import java.util.List;

import atlas.GlyphTexture;
import entity.Entity;
import graphics.RenderScene;
import sprite.Sprite;

public class SpriteBatch extends Entity {

    private final List<Sprite> sprites = new ArrayList<>();

    public SpriteBatch(GlyphTexture texture, int capacity, RenderScene renderScene) {
    }

    public void drawSprite(Sprite sprite) {
        sprites.add(sprite);
    }

    public void submit() {
    }

    public List<Sprite> getSprites() {
        return sprites;
    }
}
