// Stand-in for the 2D engine's ease curve StarEase: cubic out.
package ease;

public final class StarEase implements EaseFunction {

    private static final StarEase INSTANCE = new StarEase();

    private StarEase() {
    }

    public static StarEase getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float elapsed, float duration) {
        if (duration <= 0) {
            return 1;
        }
        float t = elapsed / duration;
        float u = t - 1;
        return u * u * u + 1;
    }
}
