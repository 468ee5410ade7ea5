// Stand-in for the 2D engine's loop modifier: restarts its modifier each time it ends, for ever.
package modifier;

import entity.IEntity;

public class LoopModifier extends EntityModifier {

    private final EntityModifier modifier;

    public LoopModifier(EntityModifier modifier) {
        super(Float.POSITIVE_INFINITY, null, null);
        this.modifier = modifier;
    }

    @Override
    public float onUpdate(float secondsElapsed, IEntity item) {
        if (!started) {
            started = true;
            onModifierStarted(item);
        }
        float left = secondsElapsed;
        while (left > 0) {
            float used = modifier.onUpdate(left, item);
            left -= used;
            if (!modifier.isFinished()) {
                break;
            }
            modifier.reset();
            // a modifier that takes no time would otherwise loop within one tick for ever
            if (used <= 0) {
                break;
            }
        }
        return secondsElapsed;
    }

    @Override
    public void reset() {
        super.reset();
        modifier.reset();
    }
}
