// Stand-in for the 2D engine's ease function: maps elapsed time to a share of the change, 0 at the start and 1 at the end.
package ease;

public interface EaseFunction {

    float getPercentage(float elapsed, float duration);

    /** The linear ease. */
    static EaseFunction getInstance() {
        return (elapsed, duration) -> duration <= 0 ? 1 : elapsed / duration;
    }
}
