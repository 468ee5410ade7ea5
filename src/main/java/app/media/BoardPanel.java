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

    public BoardPanel(MainActivity act, String name, int rows, int columns, int hPercent, float ratio, int xPercent, int yPercent, int startFrame, String text) {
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
        // Width = height × ratio; both are taken from a percentage of the screen width, so the
        // aspect ratio is kept.
        spec.setTileWidth((int) (dm.percentX(hPercent) * ratio));
        spec.setTileHeight(dm.percentX(hPercent));
        spec.setOffsetX(dm.percentX(xPercent));
        spec.setOffsetY(dm.percentY(yPercent));
        spec.setTileColumns(columns);
        spec.setTileRows(rows);
        // Position and size are read back from the spec just written.
        board = new TiledSprite(spec.getOffsetX(), spec.getOffsetY(), spec.getTileWidth(), spec.getTileHeight(),
                texture, BoardManager.getEngine().getBufferManager());
        board.setCurrentTileIndex(startFrame);
        board.setVisible(true);
    }

    public TiledSprite getBoard() {
        return board;
    }
}
