// Stand-in for the 2D engine's rotation modifier (degrees).
package modifier;

import entity.Entity;

public class RotationModifier extends EntityModifier {

    private final float from;
    private final float to;

    public RotationModifier(float duration, float from, float to) {
        super(duration, null, null);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onSetValue(Entity entity, float percentage) {
        entity.setRotation(between(from, to, percentage));
    }
}
