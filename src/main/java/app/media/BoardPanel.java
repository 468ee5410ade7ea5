package app.media;

import app.level.DisplayManager;
import com.evvodor.turtletrails.MainActivity;
import sprite.ButtonSprite;
import texture.TextureRegion;

/**
 * Non-clickable board sprite sized and placed from screen percentages.
 */
public class BoardPanel {

    protected String text;
    protected ButtonSprite board;

    /**
     * Parameter names do not match their use: hPercent sets the size, vertPosPercent sets x, alpha
     * sets y, offsetX and zOrder set the scale.
     */
    public BoardPanel(MainActivity act, String name, int zOrder, int offsetX, int hPercent, float radioHeight, int vertPosPercent, int alpha, int startPressedFrame, String text) {
        DisplayManager dm = DisplayManager.getInstance(act);
        // Looks in the cache first and loads only on a miss.
        TextureRegion texture = (TextureRegion) BoardManager.getResources().getCachedFont(name);
        if (texture == null) {
            texture = (TextureRegion) BoardManager.getResources().loadFont(name);
        }
        // The spec is shared by name and changed in place, so boards built from the same name
        // overwrite each other's values.
        TextureSpec spec = BoardManager.getResources().getSpec(name);
        this.text = text;
        // Width = height × radioHeight; both are taken from a percentage of the screen width, so
        // the aspect ratio is kept.
        spec.setHorizontalTiles((int) (dm.percentOfWidth(hPercent) * radioHeight));
        spec.setVerticalTiles(dm.percentOfWidth(hPercent));
        spec.setOffsetX(dm.percentOfPhysicalWidth(vertPosPercent));
        spec.setOffsetY(dm.percentOfPhysicalHeight(alpha));
        spec.setScaleX(offsetX);
        spec.setScaleY(zOrder);
        // Position and size are read back from the spec just written.
        board = new ButtonSprite(spec.getOffsetX(), spec.getOffsetY(), spec.getHorizontalTiles(), spec.getVerticalTiles(),
                texture, BoardManager.getFontStore().getRenderScene());
        board.setFrame(startPressedFrame);
        board.setVisible(true);
    }

    public ButtonSprite getBoard() {
        return board;
    }
}
