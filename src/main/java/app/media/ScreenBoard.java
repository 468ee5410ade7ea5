/*
 * Sprite whose drawContents runs the inherited drawing and then calls flush on the render pass, so
 * every draw of it ends with a flush.
 */
package app.media;

import camera.ViewCamera;
import texture.Texture;
import pipeline.RenderPass;
import graphics.RenderScene;
import sprite.Sprite;

public class ScreenBoard extends Sprite {

    public ScreenBoard(float x, float y, float w, float h, Texture tex, RenderScene scene) {
        super(x, y, w, h, tex, scene);
    }

    @Override
    protected void drawContents(RenderPass renderPass, ViewCamera viewCamera) {

        super.drawContents(renderPass, viewCamera);
        renderPass.flush();
    }
}
