// Stand-in for the 2D engine's touch event: an action (0 down, 1 up, 2 move, 3 cancel) at a point in scene coordinates (y up).
package input;

public class TouchEvent {

    private final int action;
    private final float x;
    private final float y;

    public TouchEvent(int action, float x, float y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }

    public int getAction() {
        return action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
