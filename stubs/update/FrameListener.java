// Stand-in for the 2D engine's update handler: called once per engine tick.
package update;

public interface FrameListener {

    void onFrame(float secondsElapsed);
}
