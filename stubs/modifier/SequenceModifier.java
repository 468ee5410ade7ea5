// Stand-in for the 2D engine's sequence modifier: runs its modifiers one after another; its listener hears the start of the first and the end of the last.
package modifier;

import entity.IEntity;
import util.DurationCalculator;

public class SequenceModifier extends EntityModifier {

    private final EntityModifier[] modifiers;
    private int current;

    public SequenceModifier(EntityModifier... modifiers) {
        this(null, modifiers);
    }

    public SequenceModifier(Listener listener, EntityModifier... modifiers) {
        super(DurationCalculator.totalDuration(modifiers), null, listener);
        this.modifiers = modifiers;
    }

    @Override
    public float onUpdate(float secondsElapsed, IEntity item) {
        if (finished) {
            return 0;
        }
        if (!started) {
            started = true;
            onModifierStarted(item);
        }
        float left = secondsElapsed;
        while (current < modifiers.length) {
            left -= modifiers[current].onUpdate(left, item);
            if (!modifiers[current].isFinished()) {
                break;
            }
            current++;
        }
        if (current >= modifiers.length) {
            finished = true;
            onModifierFinished(item);
        }
        return secondsElapsed - left;
    }

    @Override
    public void reset() {
        super.reset();
        current = 0;
        for (EntityModifier modifier : modifiers) {
            modifier.reset();
        }
    }
}
