// Stand-in for the 2D engine's ease curve EaseCurveB: sine out.
package ease;

public final class EaseCurveB implements EaseFunction {

    private static final EaseCurveB INSTANCE = new EaseCurveB();

    private EaseCurveB() {
    }

    public static EaseCurveB getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float elapsed, float duration) {
        if (duration <= 0) {
            return 1;
        }
        float t = elapsed / duration;
        return (float) Math.sin(t * Math.PI / 2);
    }
}
