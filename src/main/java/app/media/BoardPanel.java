package app.media;

import app.level.DisplayManager;
import com.evvodor.turtletrails.MainActivity;
import sprite.TiledSprite;
import texture.TextureRegion;

/**
 * Non-clickable board sprite sized and placed from screen percentages.
 */
public class BoardPanel {

    protected String text;
    protected TiledSprite board;

    /**
     * Parameter names do not match their use: hPercent sets the size, vertPosPercent sets x, alpha
     * sets y, offsetX and zOrder set the scale.
     */
    public BoardPanel(MainActivity act, String name, int zOrder, int offsetX, int hPercent, float radioHeight, int vertPosPercent, int alpha, int startPressedFrame, String text) {
        DisplayManager dm = DisplayManager.getInstance(act);
        // Looks in the title (menu) textures first and in the game (UI) textures on a miss.
        TextureRegion texture = (TextureRegion) BoardManager.getResources().getMenuTexture(name);
        if (texture == null) {
            texture = (TextureRegion) BoardManager.getResources().getUiTexture(name);
        }
        // The spec is shared by name and changed in place, so boards built from the same name
        // overwrite each other's values.
        TextureDimensions spec = BoardManager.getResources().getSpec(name);
        this.text = text;
        // Width = height × radioHeight; both are taken from a percentage of the screen width, so
        // the aspect ratio is kept.
        spec.setHorizontalTiles((int) (dm.percentX(hPercent) * radioHeight));
        spec.setVerticalTiles(dm.percentX(hPercent));
        spec.setOffsetX(dm.percentX(vertPosPercent));
        spec.setOffsetY(dm.percentY(alpha));
        spec.setScaleX(offsetX);
        spec.setScaleY(zOrder);
        // Position and size are read back from the spec just written.
        board = new TiledSprite(spec.getOffsetX(), spec.getOffsetY(), spec.getHorizontalTiles(), spec.getVerticalTiles(),
                texture, BoardManager.getFontStore().getBufferManager());
        board.setCurrentTileIndex(startPressedFrame);
        board.setVisible(true);
    }

    public TiledSprite getBoard() {
        return board;
    }
}
