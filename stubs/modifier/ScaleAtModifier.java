// Stand-in for the 2D engine's scale modifier about a given scale centre (shares of the entity's size).
package modifier;

import ease.EaseFunction;
import entity.Entity;

public class ScaleAtModifier extends ScaleModifier {

    private final float centerX;
    private final float centerY;

    public ScaleAtModifier(float duration, float from, float to, float centerX, float centerY) {
        this(duration, from, to, centerX, centerY, null);
    }

    public ScaleAtModifier(float duration, float from, float to, float centerX, float centerY, EaseFunction ease) {
        super(duration, from, to, ease);
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    protected void onSetValue(Entity entity, float percentage) {
        entity.setScaleCenter(centerX, centerY);
        super.onSetValue(entity, percentage);
    }
}
