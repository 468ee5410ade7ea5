// Stand-in for the 2D engine's fade-out modifier: alpha from 1 to 0.
package modifier;

public class FadeOutModifier extends AlphaModifier {

    public FadeOutModifier(float duration) {
        super(duration, 1, 0);
    }
}
