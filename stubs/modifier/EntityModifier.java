// Stand-in for the 2D engine's entity modifier: changes an entity over its duration through an ease, with started and finished callbacks.
package modifier;

import ease.EaseFunction;
import entity.Entity;
import entity.IEntity;

public abstract class EntityModifier implements Modifier {

    public interface Listener {

        void onModifierStarted(Modifier modifier, Object item);

        void onModifierFinished(Modifier modifier, Object item);
    }

    private final float duration;
    private final EaseFunction ease;
    private final Listener listener;
    protected float elapsed;
    protected boolean started;
    protected boolean finished;

    protected EntityModifier(float duration, EaseFunction ease, Listener listener) {
        this.duration = duration;
        this.ease = ease != null ? ease : EaseFunction.getInstance();
        this.listener = listener;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void reset() {
        elapsed = 0;
        started = false;
        finished = false;
    }

    /**
     * Advances by up to secondsElapsed: fires the start on the first call, sets the eased value,
     * and at the end sets the exact end value and fires the finish. Returns the seconds used.
     */
    public float onUpdate(float secondsElapsed, IEntity item) {
        if (finished) {
            return 0;
        }
        if (!started) {
            started = true;
            onModifierStarted(item);
        }
        float used = Math.min(secondsElapsed, duration - elapsed);
        elapsed += used;
        boolean done = elapsed >= duration;
        onSetValue((Entity) item, done ? 1 : ease.getPercentage(elapsed, duration));
        if (done) {
            finished = true;
            onModifierFinished(item);
        }
        return used;
    }

    /** Sets the entity's value for the given share of the change (0 = from, 1 = to). */
    protected void onSetValue(Entity entity, float percentage) {
    }

    protected void onModifierStarted(IEntity item) {
        if (listener != null) {
            listener.onModifierStarted(this, item);
        }
    }

    protected void onModifierFinished(IEntity item) {
        if (listener != null) {
            listener.onModifierFinished(this, item);
        }
    }

    static float between(float from, float to, float percentage) {
        return from + (to - from) * percentage;
    }
}
