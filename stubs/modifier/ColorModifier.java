// Stand-in for the 2D engine's colour modifier: red, green and blue each from one value to another; alpha is kept.
package modifier;

import entity.Entity;

public class ColorModifier extends EntityModifier {

    private final float fromRed;
    private final float toRed;
    private final float fromGreen;
    private final float toGreen;
    private final float fromBlue;
    private final float toBlue;

    public ColorModifier(float duration, float fromRed, float toRed, float fromGreen, float toGreen, float fromBlue,
            float toBlue) {
        super(duration, null, null);
        this.fromRed = fromRed;
        this.toRed = toRed;
        this.fromGreen = fromGreen;
        this.toGreen = toGreen;
        this.fromBlue = fromBlue;
        this.toBlue = toBlue;
    }

    @Override
    protected void onSetValue(Entity entity, float percentage) {
        entity.setColor(between(fromRed, toRed, percentage), between(fromGreen, toGreen, percentage),
                between(fromBlue, toBlue, percentage), entity.getAlpha());
    }
}
