package util;

import scene.LoadingScene;

/**
 * Calculates the total duration of an array of {@code LoadingScene}s.
 */
public abstract class DurationCalculator {

    /**
     * Calculates total duration of an array of {@code LoadingScene}s.
     *
     * @param scenes array of {@code LoadingScene}s.
     *
     * @return total duration.
     */
    public static float totalDuration(LoadingScene[] scenes) {

        float duration = Float.MIN_VALUE;
        // Sums from the last scene to the first. A null array or element throws. An empty array
        // returns the starting value.
        for (int i = scenes.length - 1; i >= 0; --i) {
            duration += scenes[i].getDuration();
        }
        return duration;
    }

}
