/*
 * Wraps a Text sprite with its position, colour, centring flag and a visibility flag, and
 * re-places the sprite each time the text changes so centred labels follow their new width.
 */
package com.evvodor.turtletrails;

import text.Text;
import font.BitmapFont;
import color.Color;
import app.media.BoardManager;

public class TileLabel {
    // === FIELDS ===
    private Text label;
    private int posX;
    private int posY;
    private Color color;
    private String description;
    private boolean centered;
    private boolean visible;

    // === METHODS ===
    TileLabel(BitmapFont font, Color color, int x, int y,
              String text, String description) {
        this(font, color, x, y, text, description, false);
    }

    TileLabel(BitmapFont font, Color color, int x, int y,
              String text, String description, boolean centered) {
        this.posX = x;
        this.posY = y;
        this.color = color;
        // The stored description is the last argument, while the sprite shows the fifth.
        this.description = description;
        this.centered = centered;
        // Starts visible; LevelBoard reads this flag to decide whether to show the label.
        visible = true;

        label = new Text(
                0, 0,
                font,
                text,
                BoardManager.getEngine().getBufferManager());
        // Centred labels are shifted right by half the text width: x 100 and width 80 give 140.
        if(centered)
            label.setPosition(x + label.getWidth()/2, y);
        else
            label.setPosition(x, y);
        label.setColor(color);
    }

    public Text getLabel() {
        return label;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setText(String text) {
        // Builds the sprite with the headline font if none exists yet.
        if (label == null)
            label = new Text(0,0,
                    BoardManager.getHeadlineFont(),
                    text,
                    BoardManager.getEngine().getBufferManager());
        else
            label.setText(text);
        // The width changes with the text, so the position is recomputed from the stored posX and
        // posY after every change.
        if(centered)
            label.setPosition(posX + label.getWidth()/2, posY);
        else
            label.setPosition(posX, posY);
    }
}
