// Stand-in for the 2D engine's particle alpha modifier: from one value to another between two particle ages.
package particlemodifier;

public class AlphaParticleModifier {

    private final float fromTime;
    private final float toTime;
    private final float fromValue;
    private final float toValue;

    public AlphaParticleModifier(float fromTime, float toTime, float fromValue, float toValue) {
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.fromValue = fromValue;
        this.toValue = toValue;
    }
}
