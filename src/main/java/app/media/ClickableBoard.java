/*
 * Tiled sprite that acts as a button. Touch feedback switches between frames 0 and 1. A release
 * inside its bounds posts HANDLER_MSG_TOUCH_GAME, carrying the MenuAction, to a Handler. setState
 * picks frame 2 × state, and setEnabled(false) makes it ignore touches.
 */
package app.media;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import com.evvodor.turtletrails.MainActivity;
import texture.TextureRegion;
import graphics.RenderMode;
import graphics.RenderScene;
import input.TouchEvent;
import shader.ShaderLibrary;
import shader.ShaderProgram;
import sprite.TiledSprite;
import sprite.Sprite;
import graphics.Renderable;
import render.quads.QuadBatch;

public class ClickableBoard extends TiledSprite {

    private boolean pressed = false;
    private Handler handler;
    private MenuAction action;
    private int pressCount = 1;
    private int state = 1;
    private boolean enabled = true;

    public ClickableBoard(float x, float y, float w, float h, TextureRegion textureRegion, RenderScene renderScene) {
        this(x, y, w, h, textureRegion, renderScene, RenderMode.STATIC);
    }

    public ClickableBoard(float x, float y, float w, float h, TextureRegion textureRegion, RenderScene renderScene, RenderMode renderMode) {
        // The initial batch size is 30 × the region's quad count; 30 matches the floats QuadBatch
        // writes per quad.
        this(x, y, w, h, textureRegion, new QuadBatch(renderScene, 30 * textureRegion.getQuadCount(), renderMode, true, Sprite.DEFAULT_VERTEX_FORMAT));
    }

    public ClickableBoard(float x, float y, float w, float h, TextureRegion textureRegion, Renderable batch) {
        this(x, y, w, h, textureRegion, batch, ShaderLibrary.getDefault());
    }

    public ClickableBoard(
            float x, float y,
            float w, float h,
            TextureRegion textureRegion,
            Renderable spriteBatch,
            ShaderProgram defaultShader) {
        super(x, y, w, h, textureRegion, spriteBatch, defaultShader);
    }

    public void setActionHandler(Handler h, MenuAction a) {
        handler = h;
        action = a;
    }

    /**
     * Frames are laid out in pairs per state, so state 3 selects frame 6.
     */
    public void setState(int state) {
        this.state = state;
        setCurrentTileIndex(2 * state);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onAreaTouched(TouchEvent e, float localX, float localY) {

        // Returning false leaves the event unconsumed while the board is disabled.
        if (!enabled) {
            return false;
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
        }
        // A move or release with no earlier press only resets the board to frame 0.
        if (!pressed) {
            setCurrentTileIndex(0);
            return true;
        }
        // While pressed, frame 1 shows the finger inside the bounds and frame 0 shows it has slid
        // out; the state-based frame is not restored here.
        if (contains(e.getX(), e.getY())) {
            setCurrentTileIndex(1);
        } else {
            setCurrentTileIndex(0);
        }
        if (e.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
            if (contains(e.getX(), e.getY())) {
                setCurrentTileIndex(0);
                // Without a handler or action, the release is still consumed but nothing is sent.
                if (handler == null || action == null) {
                    return true;
                }
                Message m = handler.obtainMessage(MainActivity.HANDLER_MSG_TOUCH_GAME, action);
                handler.sendMessage(m);
            }
        }

        return true;
    }
}
