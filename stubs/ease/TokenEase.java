// Stand-in for the 2D engine's ease curve TokenEase: quadratic out.
package ease;

public final class TokenEase implements EaseFunction {

    private static final TokenEase INSTANCE = new TokenEase();

    private TokenEase() {
    }

    public static TokenEase getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float elapsed, float duration) {
        if (duration <= 0) {
            return 1;
        }
        float t = elapsed / duration;
        return t * (2 - t);
    }
}
