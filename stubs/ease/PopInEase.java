// Stand-in for the 2D engine's ease curve PopInEase: back out (overshoots a little before settling at 1).
package ease;

public final class PopInEase implements EaseFunction {

    private static final PopInEase INSTANCE = new PopInEase();

    private PopInEase() {
    }

    public static PopInEase getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float elapsed, float duration) {
        if (duration <= 0) {
            return 1;
        }
        float t = elapsed / duration;
        float u = t - 1;
        return u * u * (2.70158f * u + 1.70158f) + 1;
    }
}
