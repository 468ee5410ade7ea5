package app.media;

/**
 * Texture size in tiles and a per-axis scale; its rendered pixel size is tiles times scale. Scale
 * defaults to 1.
 */
public class TextureDimensions {

    private int verticalTiles;
    private int horizontalTiles;
    private boolean trimmed;
    private int scaleX = 1;
    private int scaleY = 1;
    private int offsetX;
    private int offsetY;

    public int getHorizontalTiles() {
        return horizontalTiles;
    }

    public int getVerticalTiles() {
        return verticalTiles;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getScaleX() {
        return scaleX;
    }

    public int getScaleY() {
        return scaleY;
    }

    public boolean isTrimmed() {
        return trimmed;
    }

    public void setVerticalTiles(int verticalTiles) {
        this.verticalTiles = verticalTiles;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setTrimmed(boolean trimmed) {
        this.trimmed = trimmed;
    }

    public void setScaleX(int scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(int scaleY) {
        this.scaleY = scaleY;
    }

    public void setHorizontalTiles(int horizontalTiles) {
        this.horizontalTiles = horizontalTiles;
    }
}
