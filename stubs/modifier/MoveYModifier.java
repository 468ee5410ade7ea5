// Stand-in for the 2D engine's vertical move modifier.
package modifier;

import entity.Entity;

public class MoveYModifier extends EntityModifier {

    private final float from;
    private final float to;

    public MoveYModifier(float duration, float from, float to) {
        super(duration, null, null);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onSetValue(Entity entity, float percentage) {
        entity.setPosition(entity.getX(), between(from, to, percentage));
    }
}
