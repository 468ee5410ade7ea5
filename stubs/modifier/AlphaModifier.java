// Stand-in for the 2D engine's alpha modifier.
package modifier;

import entity.Entity;

public class AlphaModifier extends EntityModifier {

    private final float from;
    private final float to;

    public AlphaModifier(float duration, float from, float to) {
        super(duration, null, null);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onSetValue(Entity entity, float percentage) {
        entity.setAlpha(between(from, to, percentage));
    }
}
