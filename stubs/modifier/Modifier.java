// Stand-in for the 2D engine's modifier interface: something that changes a value over a duration.
package modifier;

public interface Modifier {

    float getDuration();

    boolean isFinished();

    /** Starts the modifier again from its beginning. */
    void reset();
}
