/*
 * Builds a clickable tiled board sprite, sized and placed from screen percentages, and wires its
 * taps to a MenuAction sent through an Android Handler. The sprite's frame follows a state value,
 * with frame = 2 × state. An optional title label is attached as a child of the sprite. The board
 * reacts to touches only after registerTouchArea adds it to the scene. The visible flag is a plain
 * field; setVisible does not touch the sprite.
 */
package app.media;

import android.os.Handler;
import app.level.DisplayManager;
import com.evvodor.turtletrails.MainActivity;
import color.Color;
import font.BitmapFont;
import scene.SceneRoot;
import text.Text;
import texture.TextureRegion;

public class BoardView {

    protected SceneRoot scene;
    protected ClickableBoard board;
    protected String text;
    private boolean visible;
    private Handler handler;
    protected Text titleLabel;

    /**
     * Layout parameters are used exactly as in BoardPanel; startFrame is passed to
     * setState, which doubles it.
     */
    public BoardView(
            MainActivity act, SceneRoot scene, String name,
            Handler h, MenuAction action,
            int rows, int columns, int hPercent,
            float ratio, int xPercent,
            int yPercent, int startFrame,
            String text) {
        this.scene = scene;
        visible = true;
        handler = h;
        DisplayManager dm = DisplayManager.getInstance(act);
        // Menu textures are tried first, and UI textures on a miss.
        TextureRegion texture = (TextureRegion) BoardManager.getResources().getMenuTexture(name);
        if (texture == null) {
            texture = (TextureRegion) BoardManager.getResources().getUiTexture(name);
        }
        TextureDimensions spec = BoardManager.getResources().getSpec(name);
        this.text = text;
        // Example: hPercent 10 and ratio 1.5 give height = percentX(10) and width = 1.5 × that,
        // truncated to int.
        spec.setTileWidth((int) (dm.percentX(hPercent) * ratio));
        spec.setTileHeight(dm.percentX(hPercent));
        spec.setOffsetX(dm.percentX(xPercent));
        spec.setOffsetY(dm.percentY(yPercent));
        spec.setTileColumns(columns);
        spec.setTileRows(rows);
        board = new ClickableBoard(spec.getOffsetX(), spec.getOffsetY(), spec.getTileWidth(), spec.getTileHeight(),
                texture, BoardManager.getEngine().getBufferManager());
        board.setActionHandler(h, action);
        // The frame becomes 2 × startFrame.
        board.setState(startFrame);
        board.setVisible(true);
    }

    public ClickableBoard getBoard() {
        return board;
    }

    public boolean isVisible() {
        return visible;
    }

    public void showTitle(String title, BitmapFont font, float scale, Color color) {
        // The label is created only on the first call; later calls only replace its text and
        // ignore font, scale and color.
        if (titleLabel == null) {
            // A null font falls back to the shared headline font.
            titleLabel = new Text(0, 0, font != null ? font : BoardManager.getHeadlineFont(), title, BoardManager.getEngine().getBufferManager());
            // Placed at half the board width, and at half the board height plus scale × the label
            // height.
            titleLabel.setPosition((int) (board.getWidth() / 2.0f), (int) (board.getHeight() / 2.0f + scale * titleLabel.getHeight()));
            titleLabel.setColor(color);
            titleLabel.setVisible(true);
            titleLabel.setZIndex(1);
            board.attachChild(titleLabel);
            board.invalidate();
        } else {
            titleLabel.setText(title);
        }
    }

    public void setTitleAlpha(int alpha) {
        if (titleLabel != null) {
            titleLabel.setAlpha(alpha);
        }
    }

    public void setBoardIndex(int state) {
        board.setState(state);
    }

    /**
     * Reuses the Handler given to the constructor; only the action changes.
     */
    public void setClickHandler(MenuAction action) {
        board.setActionHandler(handler, action);
    }

    /**
     * Registers the board as a touch area of the scene, so it can be touched.
     */
    public void registerTouchArea() {
        scene.registerTouchArea(board);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
