// Stand-in for the 2D engine's scale modifier (about the entity's scale centre).
package modifier;

import ease.EaseFunction;
import entity.Entity;

public class ScaleModifier extends EntityModifier {

    private final float from;
    private final float to;

    public ScaleModifier(float duration, float from, float to, EaseFunction ease) {
        super(duration, ease, null);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onSetValue(Entity entity, float percentage) {
        entity.setScale(between(from, to, percentage));
    }
}
