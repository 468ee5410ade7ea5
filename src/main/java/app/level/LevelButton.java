package app.level;

import android.graphics.Color;
import android.os.Handler;

import app.media.BoardManager;
import app.media.BoardView;
import app.media.MenuAction;
import app.media.TextureDimensions;
import com.evvodor.turtletrails.MainActivity;
import scene.SceneRoot;
import sprite.TiledSprite;
import text.Text;
import texture.TextureRegion;

/**
 * Button of one level on the title's level board ("level_button.svg"): the level number as its
 * title, a lock in place of the number while the level is locked, a "new!" marker and the stars
 * won (frames 0 to 3 of "stars.svg").
 */
public class LevelButton extends BoardView {

    private int levelNumber;
    private TiledSprite lock;
    private TiledSprite stars;
    private Text newLabel;

    public LevelButton(MainActivity act, SceneRoot scene, Handler h, MenuAction action, int rows, int columns,
            int hPercent, float ratio, int xPercent, int yPercent, int startFrame, String text) {
        super(act, scene, "level_button.svg", h, action, rows, columns, hPercent, ratio, xPercent, yPercent,
                startFrame, text);
        // Not touchable until its page shows it open (TitleScene.refreshLevelButtons): the board
        // keeps hidden level buttons' enabled state, and hidden pages lie under the world buttons.
        board.setEnabled(false);
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    /**
     * Colours the level number.
     */
    public void setTextColor(int argb) {
        if (titleLabel != null) {
            titleLabel.setColor(argb);
        }
    }

    /**
     * Hides the level number and the stars and shows the lock instead, or the other way round.
     */
    public void setLabelHidden(boolean hidden) {
        if (titleLabel != null) {
            // The number and the stars share the hidden flag. A later setResult makes the stars
            // visible again.
            titleLabel.setVisible(!hidden);
        }
        if (stars != null) {
            stars.setVisible(!hidden);
        }
        if (lock == null && hidden) {
            TextureDimensions spec = BoardManager.getResources().getSpec("lock.svg");
            // The lock is created only on the first hide, at its art's tile size, half the button
            // height up.
            lock = addImage("lock.svg", spec.getTileWidth(), spec.getTileHeight(), board.getHeight() / 2f);
        }
        if (lock != null) {
            lock.setVisible(hidden);
        }
    }

    /**
     * Shows or hides the "new!" marker at the button's top right corner.
     */
    public void setNewVisible(boolean visible) {
        if (newLabel == null && visible) {
            // The label is created only on the first show; later calls just toggle its visibility.
            newLabel = new Text(0, 0, BoardManager.getTextFont(), "new!", BoardManager.getEngine().getBufferManager());
            // It sits at 85% of the button's width and 90% of its height.
            newLabel.setPosition(board.getWidth() * 0.85f, board.getHeight() * 0.9f);
            newLabel.setColor(Color.RED);
            // Z index 2 puts it above the lock and the stars, which addImage gives z 1.
            newLabel.setZIndex(2);
            board.attachChild(newLabel);
        }
        if (newLabel != null) {
            newLabel.setVisible(visible);
        }
    }

    /**
     * Shows the stars won (0 to 3) on the lower edge of the button.
     */
    public void setResult(int starCount) {
        if (stars == null) {
            float width = board.getWidth() * 0.9f;
            // The height is 0.302 of the width, e.g. a 200-wide button gives stars 180 wide and
            // about 54 high.
            stars = addImage("stars.svg", width, width * 0.302f, 0f);
        }
        // The count is clamped to frames 0 to 3: 5 shows frame 3, -1 shows frame 0.
        stars.setCurrentTileIndex(Math.max(0, Math.min(3, starCount)));
        stars.setVisible(true);
    }

    // a child sprite of the button, centred horizontally at height y (frame 0 of its art)
    private TiledSprite addImage(String name, float width, float height, float y) {
        // The cast requires the menu texture of this name to be a TextureRegion, or it throws
        // ClassCastException.
        TextureRegion region = (TextureRegion) BoardManager.getResources().getMenuTexture(name);
        TiledSprite sprite = new TiledSprite(board.getWidth() / 2f, y, width, height, region,
                BoardManager.getEngine().getBufferManager());
        sprite.setZIndex(1);
        board.attachChild(sprite);
        return sprite;
    }
}
