package util;

import modifier.Modifier;

/**
 * Calculates the total duration of an array of {@code Modifier}s.
 */
public abstract class DurationCalculator {

    /**
     * Calculates total duration of an array of {@code Modifier}s.
     *
     * @param modifiers array of {@code Modifier}s.
     *
     * @return total duration.
     */
    public static float totalDuration(Modifier[] modifiers) {

        float duration = 0;
        // Sums from the last modifier to the first. A null array or element throws. An empty array
        // returns 0.
        for (int i = modifiers.length - 1; i >= 0; --i) {
            duration += modifiers[i].getDuration();
        }
        return duration;
    }

}
