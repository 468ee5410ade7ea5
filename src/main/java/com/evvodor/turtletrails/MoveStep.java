package com.evvodor.turtletrails;

import java.util.Iterator;
import java.util.Set;

import app.level.LevelButton;
import app.media.BoardView;

/**
 * One page of a level board: its tiles, labels, optional extras and the label of the chosen entry.
 */
public class MoveStep {
    // === FIELDS ===
    private Set tiles;
    private Set labels;
    private Set extras;
    private TileLabel chosen;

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

    public TileLabel getChosen() {
        return chosen;
    }

    public void setChosen(TileLabel chosen) {
        this.chosen = chosen;
    }

    /**
     * Matches on the level number; returns the first match, or null. Throws if tiles is null.
     */
    public LevelButton findById(int id) {
        Iterator iter = tiles.iterator();
        for ( ; iter.hasNext(); ) {
            BoardView button = (BoardView)iter.next();
            if(button instanceof LevelButton) {
                LevelButton level = (LevelButton)button;
                if(level.getLevelNumber() == id)
                    return level;
            }
        }
        return null;
    }
}
