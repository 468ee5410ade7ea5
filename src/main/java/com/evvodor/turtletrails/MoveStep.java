package com.evvodor.turtletrails;

import java.util.Iterator;
import java.util.Set;

import app.level.LevelButton;
import app.media.BoardView;

/**
 * One page of a level board: its tiles, labels, optional extras and its headline.
 */
public class MoveStep {
    // === FIELDS ===
    private Set tiles;
    private Set labels;
    private Set extras;
    private TileLabel headline;

    // === METHODS ===
    MoveStep(Set tiles, Set labels) {
        this.tiles = tiles;
        this.labels = labels;
    }

    MoveStep(Set tiles, Set labels, Set extras) {
        this.tiles = tiles;
        this.labels = labels;
        this.extras = extras;
    }

    public Set getTiles() {
        return tiles;
    }

    public Set getLabels() {
        return labels;
    }

    public Set getExtras() {
        return extras;
    }

    public TileLabel getHeadline() {
        return headline;
    }

    public void setHeadline(TileLabel headline) {
        this.headline = headline;
    }

    /**
     * Matches on the level number; returns the first match, or null. Throws if tiles is null.
     */
    public LevelButton findByLevelNumber(int levelNumber) {
        Iterator iter = tiles.iterator();
        for ( ; iter.hasNext(); ) {
            BoardView button = (BoardView)iter.next();
            if(button instanceof LevelButton) {
                LevelButton level = (LevelButton)button;
                if(level.getLevelNumber() == levelNumber)
                    return level;
            }
        }
        return null;
    }
}
