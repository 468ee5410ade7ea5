// Stand-in for the 2D engine's delay modifier: changes nothing, only takes its time (0 ends at once).
package modifier;

public class DelayModifier extends EntityModifier {

    public DelayModifier(float duration) {
        super(duration, null, null);
    }
}
