// Stand-in for the 2D engine's scene: the root entity, with a background and the touch areas a touch is offered to.
package scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import background.Background;
import entity.Entity;
import input.TouchEvent;

public class SceneRoot extends Entity {

    private final CopyOnWriteArrayList<Entity> touchAreas = new CopyOnWriteArrayList<>();
    private volatile Background background;
    private volatile boolean touchAreaBindingEnabled;
    private volatile boolean frontToBack;
    private volatile Entity boundArea;

    public void setBackground(Background background) {
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }

    /** An area already registered is not added twice. */
    public void registerTouchArea(Entity area) {
        touchAreas.addIfAbsent(area);
    }

    public boolean unregisterTouchArea(Entity area) {
        return touchAreas.remove(area);
    }

    public List<Entity> getTouchAreas() {
        return touchAreas;
    }

    /** When on, the area that took a down gets every following move and up, even outside it. */
    public void setTouchAreaBindingEnabled(boolean enabled) {
        touchAreaBindingEnabled = enabled;
        if (!enabled) {
            boundArea = null;
        }
    }

    /** Areas are then tried last registered first. */
    public void setOnAreaTouchTraversalFrontToBack() {
        frontToBack = true;
    }

    /**
     * Offers a touch (in this scene's coordinates) to the touch areas: a bound area first, else
     * the first area that contains the point and takes it. Returns whether one took it.
     */
    public boolean onSceneTouchEvent(TouchEvent event) {
        int action = event.getAction();
        Entity bound = boundArea;
        if (action == 0) {
            boundArea = null;
        } else if (bound != null) {
            if (action == 1 || action == 3) {
                boundArea = null;
            }
            if (touchAreas.contains(bound)) {
                offer(bound, event);
                return true;
            }
        }
        List<Entity> areas = new ArrayList<>(touchAreas);
        if (frontToBack) {
            Collections.reverse(areas);
        }
        for (Entity area : areas) {
            if (area.contains(event.getX(), event.getY()) && offer(area, event)) {
                if (action == 0 && touchAreaBindingEnabled) {
                    boundArea = area;
                }
                return true;
            }
        }
        return false;
    }

    private static boolean offer(Entity area, TouchEvent event) {
        float[] local = area.convertSceneToLocalCoordinates(event.getX(), event.getY());
        return area.onAreaTouched(event, local[0], local[1]);
    }
}
