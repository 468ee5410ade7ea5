// Stand-in for the 2D engine's parallel modifier: runs its modifiers together and ends with the longest.
package modifier;

import entity.IEntity;

public class ParallelModifier extends EntityModifier {

    private final EntityModifier[] modifiers;

    public ParallelModifier(EntityModifier... modifiers) {
        super(longestDuration(modifiers), null, null);
        this.modifiers = modifiers;
    }

    private static float longestDuration(EntityModifier[] modifiers) {
        float longest = 0;
        for (EntityModifier modifier : modifiers) {
            longest = Math.max(longest, modifier.getDuration());
        }
        return longest;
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
        float used = 0;
        boolean allFinished = true;
        for (EntityModifier modifier : modifiers) {
            used = Math.max(used, modifier.onUpdate(secondsElapsed, item));
            allFinished &= modifier.isFinished();
        }
        if (allFinished) {
            finished = true;
            onModifierFinished(item);
        }
        return used;
    }

    @Override
    public void reset() {
        super.reset();
        for (EntityModifier modifier : modifiers) {
            modifier.reset();
        }
    }
}
