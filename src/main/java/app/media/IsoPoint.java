/*
 * Holds a labelled, indexed point on a grid and, once at construction, maps its grid position to
 * screen coordinates with a fixed linear map; the screen values do not follow later changes.
 */
package app.media;

public class IsoPoint {

    private float gridX;
    private float gridY;
    private float screenX;
    private float screenY;
    private String label;
    private int index;

    public IsoPoint(String label, float gridX, float gridY, int index) {
        this.label = label;
        this.gridX = gridX;
        this.gridY = gridY;
        this.index = index;
        // Projects the grid position onto screen coordinates.
        screenX = (float) (gridX*0.5915063509461096d + 0.2745190528383291d*gridY);
        screenY = (float) (gridY*0.5915063509461096d + gridX*(-0.0915063509461097d));
    }

    public String getLabel() {
        return label;
    }

    public float getScreenX() {
        return screenX;
    }

    public float getScreenY() {
        return screenY;
    }

    public int getIndex() {
        return index;
    }
}
