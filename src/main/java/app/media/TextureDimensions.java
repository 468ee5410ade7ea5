package app.media;

/**
 * The pixel size of one tile and the number of tile columns and rows; the rendered pixel size of
 * the texture is the tile size times the count. Columns and rows default to 1.
 */
public class TextureDimensions {

    private int tileHeight;
    private int tileWidth;
    private boolean trimmed;
    private int tileColumns = 1;
    private int tileRows = 1;
    private int offsetX;
    private int offsetY;

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getTileColumns() {
        return tileColumns;
    }

    public int getTileRows() {
        return tileRows;
    }

    public boolean isTrimmed() {
        return trimmed;
    }

    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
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

    public void setTileColumns(int tileColumns) {
        this.tileColumns = tileColumns;
    }

    public void setTileRows(int tileRows) {
        this.tileRows = tileRows;
    }

    public void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }
}
