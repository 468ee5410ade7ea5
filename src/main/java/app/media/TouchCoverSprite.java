package app.media;

import app.level.LevelPiece;

/**
 * Sprite that hands its touch events to a TouchListener, passing itself so the handler can read
 * its node and view.
 */
public class TouchCoverSprite extends sprite.Sprite {

    private LevelPiece node;
    private TextureDimensions view;

    private TouchListener touchHandler;

    private boolean active;

    public TouchCoverSprite( float x, float y, float width, float height, texture.Texture mesh,
                             graphics.RenderScene effect) {
        super( x, y, width, height, mesh, effect );

    }

    public TextureDimensions getView() {
        return view;
    }

    public LevelPiece getNode() {
        return node;
    }

    public boolean isActive() {
        return active;
    }

    public void setView(TextureDimensions view) {
        this.view = view;
    }

    public void setTouchHandler( TouchListener touchHandler ) {
        this.touchHandler = touchHandler;
    }

    public void setNode( LevelPiece node ) {
        this.node = node;
    }

    @Override
    public boolean onAreaTouched(input.TouchEvent event, float worldX, float worldY) {
        // forward the touch event to the touch handler
        if ( touchHandler != null ) {
            // The handler's return value is passed back as whether this sprite consumed the event.
            return touchHandler.onTouch(event, worldX, worldY, this);
        }
        return false; // this input wasn't handled
    }
}
