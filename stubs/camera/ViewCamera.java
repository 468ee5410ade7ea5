// Stand-in for the 2D engine's camera: the part of the scene the screen shows (centre, size, zoom) and its HUD.
package camera;

import hud.CoverLayer;

public class ViewCamera {

    private final float width;
    private final float height;
    private volatile float centerX;
    private volatile float centerY;
    private volatile float zoomFactor = 1;
    private volatile CoverLayer hud;

    public ViewCamera(float x, float y, float width, float height) {
        this.width = width;
        this.height = height;
        // set directly: subclasses may override setCenter and are not built yet
        this.centerX = x + width / 2;
        this.centerY = y + height / 2;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /** Above 1 the camera shows less of the scene, below 1 more. */
    public float getZoomFactor() {
        return zoomFactor;
    }

    public void setZoomFactor(float zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    /** Width of the view at zoom 1. */
    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setHud(CoverLayer hud) {
        this.hud = hud;
    }

    public CoverLayer getHud() {
        return hud;
    }

    /** One engine tick; updates the HUD. */
    public void onUpdate(float secondsElapsed) {
        CoverLayer h = hud;
        if (h != null) {
            h.onUpdate(secondsElapsed);
        }
    }
}
