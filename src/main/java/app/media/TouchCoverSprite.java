package app.media;

import app.level.LevelPiece;

/**
 * Sprite that hands its touch events to a TouchListener, passing itself so the handler can read
 * its piece and dimensions.
 */
public class TouchCoverSprite extends sprite.Sprite {

    private LevelPiece piece;
    private TextureDimensions dimensions;

    private TouchListener touchHandler;

    private boolean active;

    public TouchCoverSprite( float x, float y, float width, float height, texture.Texture texture,
                             graphics.RenderScene renderScene) {
        super( x, y, width, height, texture, renderScene );

    }

    public TextureDimensions getDimensions() {
        return dimensions;
    }

    public LevelPiece getPiece() {
        return piece;
    }

    public boolean isActive() {
        return active;
    }

    public void setDimensions(TextureDimensions dimensions) {
        this.dimensions = dimensions;
    }

    public void setTouchHandler( TouchListener touchHandler ) {
        this.touchHandler = touchHandler;
    }

    public void setPiece( LevelPiece piece ) {
        this.piece = piece;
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
