// Stand-in for the 2D engine's timer: an update handler that calls its callback once, when its seconds have passed.
package timer;

import update.FrameListener;

public class TimerHandler implements FrameListener {

    private final float seconds;
    private final TimerCallback callback;
    private float elapsed;
    private boolean fired;

    public TimerHandler(float seconds, TimerCallback callback) {
        this.seconds = seconds;
        this.callback = callback;
    }

    @Override
    public void onFrame(float secondsElapsed) {
        if (fired) {
            return;
        }
        elapsed += secondsElapsed;
        if (elapsed >= seconds) {
            fired = true;
            callback.onTimePassed(this);
        }
    }
}
