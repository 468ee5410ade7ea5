// Stand-in for the 2D engine's ease curve EaseCurveA: bounce out.
package ease;

public final class EaseCurveA implements EaseFunction {

    private static final EaseCurveA INSTANCE = new EaseCurveA();

    private EaseCurveA() {
    }

    public static EaseCurveA getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float elapsed, float duration) {
        if (duration <= 0) {
            return 1;
        }
        float t = elapsed / duration;
        if (t < 1 / 2.75f) {
            return 7.5625f * t * t;
        } else if (t < 2 / 2.75f) {
            t -= 1.5f / 2.75f;
            return 7.5625f * t * t + 0.75f;
        } else if (t < 2.5f / 2.75f) {
            t -= 2.25f / 2.75f;
            return 7.5625f * t * t + 0.9375f;
        }
        t -= 2.625f / 2.75f;
        return 7.5625f * t * t + 0.984375f;
    }
}
