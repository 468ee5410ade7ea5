package app.media;

import b0.c_2;
import y1.h_2;

/**
 * Camera that moves toward a target position at a capped speed per axis and eases its scale toward
 * a target over a set duration.
 */
public abstract class ZoomCamera extends c_2 {

    private float maxSpeedX;
    private float maxSpeedY;
    private float maxScaleSpeed;

    private float targetX;
    private float targetY;
    private float targetScale;
    private float startScale;

    private h_2 easing;

    private float duration;

    private long startTime;

    public ZoomCamera(float startX, float startY, float width, float height,
                      float maxSpeedX, float maxSpeedY, float maxScaleSpeed) {
        super(startX, startY, width, height);

        this.maxSpeedX = maxSpeedX;
        this.maxSpeedY = maxSpeedY;
        this.maxScaleSpeed = maxScaleSpeed;

        this.targetX = s();
        this.targetY = w();
        this.targetScale = 1f;
    }

    /**
     * Caps movement at maxSpeedX*delta; speed 100 and delta 0.016 allow at most 1.6 units this
     * frame, in either direction.
     */
    private float clampStepX(float step, float delta) {
        if(step > 0) {
            return Math.min(step,maxSpeedX * delta);
        } else {
            return Math.max(step,-maxSpeedX * delta);
        }
    }

    private float clampStepY(float step, float delta) {
        if(step > 0) {
            return Math.min(step,maxSpeedY * delta);
        } else {
            return Math.max(step,-maxSpeedY * delta);
        }
    }

    @Override
    public void Y(float deltaSec) {
        super.Y(deltaSec);

        float currentX = s();
        float currentY = w();

        if(currentX != targetX || currentY != targetY) {
            float xStep = targetX - currentX;
            float yStep = targetY - currentY;

            xStep = clampStepX(xStep,deltaSec);
            yStep = clampStepY(yStep,deltaSec);

            // Calls super.b0 directly because this class's b0 only sets the target.
            super.b0(currentX + xStep, currentY + yStep);
        }
        if ( p0() != targetScale ) {
            float time = (System.currentTimeMillis() - startTime) / 1000f;
            float speedBarickade = easing.a(time, duration);
            // Once the duration passes, or the easing gives NaN or overshoots above 1, the full
            // target scale is used so the animation ends.
            if ( time >= duration || Float.isNaN(speedBarickade) || speedBarickade > 1 ) {
                speedBarickade = 1f;
            }
            float currentScale = startScale + (targetScale - startScale) * speedBarickade;
            // Snaps to the target within 0.001, so the exact comparison that follows can succeed.
            if ( Math.abs(targetScale - currentScale) < 0.001f ) {
                currentScale = targetScale;
            }
            super.q0( currentScale );
            // Fires on every frame where the scale reaches the target; after that, p0 equals
            // targetScale and this block stops running.
            if ( E == targetScale ) {
                onScaleReached();
            }
        }
    }

    protected abstract void onScaleReached();

    /**
     * Sets only the target; Y moves the camera there over the next frames.
     */
    @Override
    public void b0 ( float x, float y ) {
        targetX = x;
        targetY = y;
    }

    protected void onScaleChangeStarted() {
        // Do nothing by default
    }

    public void animateScaleTo( float time, float zoom, h_2 easing ) {
        // The easing starts from the current scale, so retargeting mid-animation has no jump.
        startScale = E;
        duration = time;
        this.easing = easing;
        startTime = System.currentTimeMillis();
        if ( targetScale != zoom ) {
            // camera is at rest: start a new scale change
            if ( targetScale == E ) {
                targetScale = zoom;
                onScaleChangeStarted();
            } else {
                // camera is still scaling: only change the target
                targetScale = zoom;
            }
        }
    }

    /**
     * onScaleReached fires only if an animation was running, which tells listeners it has ended.
     */
    public void setScaleImmediately (float value){
        if (targetScale != E){
            targetScale = value;
            super.q0(value);
            onScaleReached();
        } else {
            targetScale = value;
            super.q0(value);
        }
    }
}
