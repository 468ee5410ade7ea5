/*
 * Builds one board sprite that holds several pages (MoveStep) of tiles, labels, extras and a
 * headline, and switches which page is shown. The constructor creates the sprite just past the
 * right screen edge and queues its attachment to the scene on the game thread. showStep records a
 * page and attaches its items to the sprite, again on the game thread; applyMove then hides every
 * recorded page's items, shows one page and finally releases the optional callback. currentIndex
 * is set from outside and is used only by previous and next to peek at neighbouring pages.
 */
package com.evvodor.turtletrails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.level.DisplayManager;
import app.level.LevelButton;
import entity.IEntity;
import app.media.BoardManager;
import app.media.BoardPanel;
import app.media.BoardView;
import app.media.Releasable;
import app.media.ScreenBoard;
import app.media.TextureDimensions;
import sprite.Sprite;

public class LevelBoard {
    // === FIELDS ===
    private MainActivity activity;
    private Sprite sprite;
    /**
     * Pages in the order showStep added them; the list is raw, so entries are cast back to
     * MoveStep on read.
     */
    private List moves = new ArrayList();
    /**
     * Page count given to the constructor; next() bounds on this, not on moves.size().
     */
    private int stepCount;
    private int currentIndex;
    private int centerX;
    private int centerY;
    private int baseY;
    private int offsetX;

    /**
     * Released at the end of every applyMove when set.
     */
    private Releasable callback;

    // === METHODS ===
    LevelBoard(final GameScene scene, MainActivity activity, String textureKey, int totalSteps) {
        // With a null activity nothing is built: sprite stays null and all counters stay zero.
        if(activity == null)
            return;

        stepCount = totalSteps;
        this.activity = activity;

        final DisplayManager manager =
                DisplayManager.getInstance(activity);

        TextureDimensions dimens =
                BoardManager.getResources().getSpec(
                        textureKey);

        // The x centre is the physical width plus half a tile, so the board starts just beyond the
        // right edge; y is the screen's vertical middle.
        sprite = new ScreenBoard(
                manager.getPhysicalWidth()
                        + (dimens.getTileWidth()/2),
                manager.getHeight()/2,
                dimens.getTileWidth(),
                dimens.getTileHeight(),
                BoardManager.getResources().getMenuTexture(textureKey),
                BoardManager.getEngine().getBufferManager());
        sprite.setVisible(true);
        sprite.setZIndex(200);
        // Example: physical width 900 and sprite width 600 give 300 + 900 + 300 = 1500, a third of
        // a screen further right than the start x of 1200 when the tile width is also 600.
        offsetX = (int)(sprite.getWidth()/2)
                + manager.getPhysicalWidth()
                + manager.getPhysicalWidth()/3;
        centerX = manager.getPhysicalWidth()/2;
        centerY = manager.getHeight()/2;
        baseY = manager.getHeight()/ 2;
        currentIndex = 0;

        // Attaching the board and re-sorting the scene's children is queued on the game thread
        // instead of done on the calling thread.
        activity.runOnGameThread(new Runnable()
        {
            @Override
            public void run()
            {
                scene.attachChild(sprite);
                scene.sortChildren();
            }
        });
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getBaseY() {
        return baseY;
    }

    // Looks at the step before the current one without moving the index
    public MoveStep previous() {
        // Returns null on the first page, index 0.
        if(currentIndex > 0) {
            return (MoveStep)moves.get(currentIndex - 1);
        }
        return null;
    }

    // Looks at the step after the current one without moving the index
    public MoveStep next() {
        // Returns null on the last page, stepCount - 1; with stepCount 5 and currentIndex 4 there
        // is no next page. moves must already hold index currentIndex + 1 when this branch is
        // taken.
        if(currentIndex < stepCount-1) {
            return (MoveStep)moves.get(currentIndex + 1);
        }
        return null;
    }

    public MoveStep getMove(int index) {
        return (MoveStep)moves.get(index);
    }

    public void showStep(MoveStep step,
                         final boolean add, final boolean visible) {
        // The page is recorded at once on the caller's thread, while attaching its items waits for
        // the game thread; a null step with add true is still recorded.
        if(add) {
            moves.add(step);
        }

        getActivity().runOnGameThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(step != null) {
                    if(step.getTiles() != null) {
                        Iterator iter =
                                step.getTiles().iterator();
                        for ( ; iter.hasNext(); ) {
                            BoardView button =
                                    (BoardView)iter.next();
                            sprite.attachChild(button.getBoard());
                            button.getBoard().setVisible(visible);
                            // The tile board, now a child of this board sprite, is registered
                            // as a touch area of the scene.
                            button.registerTouchArea();
                            // A shown page enables every tile; a hidden page disables its tiles
                            // except LevelButtons, which keep whatever enabled state they had.
                            if(visible) {
                                button.getBoard().setEnabled(true);
                            }
                            else {
                                if(!(button instanceof LevelButton))
                                    button.getBoard().setEnabled(false);
                            }
                        }
                    }
                    if(step.getLabels() != null) {
                        Iterator iter =
                                step.getLabels().iterator();
                        for ( ; iter.hasNext(); ) {
                            TileLabel label =
                                    (TileLabel)iter.next();
                            sprite.attachChild(label.getLabel());
                            label.getLabel().setVisible(visible);
                        }
                    }
                    if(step.getExtras() != null) {
                        Iterator iter =
                                step.getExtras().iterator();
                        for ( ; iter.hasNext(); ) {
                            BoardPanel extra =
                                    (BoardPanel)iter.next();
                            sprite.attachChild(extra.getBoard());
                            extra.getBoard().setVisible(visible);
                        }
                    }

                    if(step.getHeadline() != null) {
                        sprite.attachChild(step.getHeadline()
                                .getLabel());
                        step.getHeadline().getLabel().setVisible(visible);
                    }
                }
            }
        });
    }

    public void updateVisibility(MoveStep step) {
        if(step.getTiles() != null) {
            Iterator iter =
                    step.getTiles().iterator();
            for ( ; iter.hasNext(); ) {
                BoardView button =
                        (BoardView)iter.next();
                // Copies each tile's own visibility flag onto its board; LevelButton boards keep
                // their enabled state, and other tiles are enabled exactly when visible.
                button.getBoard().setVisible(button.isVisible());
                if(!(button instanceof LevelButton))
                    button.getBoard().setEnabled(button.isVisible());
            }
        }
    }

    public void applyMove(MoveStep step) {
        // The first pass hides every item of every recorded page, the target page included, and
        // disables all tiles, LevelButtons included.
        Iterator iter = moves.iterator();
        for ( ; iter.hasNext(); ) {
            MoveStep s = (MoveStep)iter.next();
            if(s.getTiles() != null) {
                Iterator iter2 =
                        s.getTiles().iterator();
                for ( ; iter2.hasNext(); ) {
                    BoardView button =
                            (BoardView)iter2.next();
                    button.getBoard().setVisible(false);
                    button.getBoard().setEnabled(false);
                }
            }
            if(s.getLabels() != null) {
                Iterator iter2 =
                        s.getLabels().iterator();
                for ( ; iter2.hasNext(); ) {
                    TileLabel label =
                            (TileLabel)iter2.next();
                    label.getLabel().setVisible(false);
                }
            }
            if(s.getExtras() != null) {
                Iterator iter2 =
                        s.getExtras().iterator();
                for ( ; iter2.hasNext(); ) {
                    BoardPanel extra =
                            (BoardPanel)iter2.next();
                    extra.getBoard().setVisible(false);
                }
            }

            if(s.getHeadline() != null) {
                s.getHeadline().getLabel().setVisible(false);
            }
        }

        // The second pass shows the target page: tiles and labels follow their own visibility
        // flags, while extras and the headline are always shown. The step need not be one of the
        // recorded pages, and unlike showStep this runs on the calling thread.
        if(step.getTiles() != null) {
            Iterator iter2 =
                    step.getTiles().iterator();
            for ( ; iter2.hasNext(); ) {
                BoardView button =
                        (BoardView)iter2.next();
                button.getBoard().setVisible(
                        button.isVisible());
                if(!(button instanceof LevelButton))
                    button.getBoard().setEnabled(button.isVisible());
            }
        }
        if(step.getLabels() != null) {
            Iterator iter2 =
                    step.getLabels().iterator();
            for ( ; iter2.hasNext(); ) {
                TileLabel label =
                        (TileLabel)iter2.next();
                label.getLabel().setVisible(label.isVisible());
            }
        }

        if(step.getExtras() != null) {
            Iterator iter2 =
                    step.getExtras().iterator();
            for ( ; iter2.hasNext(); ) {
                BoardPanel extra =
                        (BoardPanel)iter2.next();
                extra.getBoard().setVisible(true);
            }
        }

        if(step.getHeadline() != null) {
            step.getHeadline().getLabel().setVisible(true);
        }

        // The callback is released only after the new page is in place.
        if(callback != null) {
            callback.release();
        }
    }

    public void refresh() {
        // Re-sorts the board sprite's own children, not the scene's.
        sprite.sortChildren();
    }

    public void removeChild(final Sprite child) {
        // Detaching is queued on the game thread, whereas addChild attaches at once on the calling
        // thread.
        getActivity().runOnGameThread(new Runnable()
        {
            @Override
            public void run()
            {
                sprite.detachChild(child);
            }
        });
    }

    public void addChild(IEntity child) {
        sprite.attachChild(child);
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public Sprite getSprite() {
        return sprite;
    }

    public MainActivity getActivity() {
        return activity;
    }

    public void setCurrentIndex(int index) {
        // Not range-checked; previous() and next() rely on it lying between 0 and stepCount - 1.
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCallback(Releasable callback) {
        this.callback = callback;
    }
}
