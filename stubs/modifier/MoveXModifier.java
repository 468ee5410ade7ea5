// Stand-in for the 2D engine's horizontal move modifier.
package modifier;

import ease.EaseFunction;
import entity.Entity;

public class MoveXModifier extends EntityModifier {

    private final float from;
    private final float to;

    public MoveXModifier(float duration, float from, float to, EaseFunction ease) {
        super(duration, ease, null);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onSetValue(Entity entity, float percentage) {
        entity.setPosition(between(from, to, percentage), entity.getY());
    }
}
