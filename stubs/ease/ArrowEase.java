// Stand-in for the 2D engine's ease curve ArrowEase: sine in and out.
package ease;

public final class ArrowEase implements EaseFunction {

    private static final ArrowEase INSTANCE = new ArrowEase();

    private ArrowEase() {
    }

    public static ArrowEase getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float elapsed, float duration) {
        if (duration <= 0) {
            return 1;
        }
        float t = elapsed / duration;
        return (float) (0.5 - 0.5 * Math.cos(Math.PI * t));
    }
}
