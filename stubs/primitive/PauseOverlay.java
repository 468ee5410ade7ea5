// Stand-in for the 2D engine's rectangle shape: an untextured, coloured entity.
package primitive;

import entity.Entity;
import graphics.RenderScene;

public class PauseOverlay extends Entity {

    public PauseOverlay(float x, float y, float width, float height, RenderScene renderScene) {
        super(x, y, width, height);
    }
}
