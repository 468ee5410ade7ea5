// Stand-in for the 2D engine's timer callback.
package timer;

public interface TimerCallback {

    void onTimePassed(TimerHandler timerHandler);
}
