// Stand-in for the 2D engine's move modifier: moves an entity from one point to another.
package modifier;

import ease.EaseFunction;
import entity.Entity;

public class MoveModifier extends EntityModifier {

    private final float fromX;
    private final float fromY;
    private final float toX;
    private final float toY;

    public MoveModifier(float duration, float fromX, float fromY, float toX, float toY) {
        this(duration, fromX, fromY, toX, toY, null, null);
    }

    public MoveModifier(float duration, float fromX, float fromY, float toX, float toY, EaseFunction ease) {
        this(duration, fromX, fromY, toX, toY, ease, null);
    }

    public MoveModifier(float duration, float fromX, float fromY, float toX, float toY, Listener listener) {
        this(duration, fromX, fromY, toX, toY, null, listener);
    }

    private MoveModifier(float duration, float fromX, float fromY, float toX, float toY, EaseFunction ease,
            Listener listener) {
        super(duration, ease, listener);
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }

    @Override
    protected void onSetValue(Entity entity, float percentage) {
        entity.setPosition(between(fromX, toX, percentage), between(fromY, toY, percentage));
    }
}
