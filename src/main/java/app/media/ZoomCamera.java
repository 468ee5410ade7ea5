/*
 * Moves a view camera toward a target center and zoom over several frames instead of jumping.
 * setCenter and animateScaleTo only record targets, and each onUpdate closes part of the gap. The
 * center moves by at most the per-axis speed limit times the elapsed seconds, while the zoom
 * follows the easing curve from startScale to targetScale over duration seconds of wall-clock
 * time. Subclasses implement onScaleReached and may override onScaleChangeStarted.
 */
package app.media;

import camera.ViewCamera;
import ease.EaseFunction;

public abstract class ZoomCamera extends ViewCamera {

    private float maxSpeedX;
    private float maxSpeedY;
    private float maxScaleSpeed;

    private float targetX;
    private float targetY;
    private float targetScale;
    private float startScale;

    private EaseFunction easing;

    private float duration;

    private long startTime;

    public ZoomCamera(float startX, float startY, float width, float height,
                      float maxSpeedX, float maxSpeedY, float maxScaleSpeed) {
        super(startX, startY, width, height);

        this.maxSpeedX = maxSpeedX;
        this.maxSpeedY = maxSpeedY;
        this.maxScaleSpeed = maxScaleSpeed;

        this.targetX = getCenterX();
        this.targetY = getCenterY();
        this.targetScale = 1f;
    }

    /**
     * Caps the step at maxSpeedX * delta in its own direction. For example, with maxSpeedX 100 and
     * delta 0.016, a step of 50 becomes 1.6, while a step of -0.5 stays -0.5.
     */
    private float clampStepX(float step, float delta) {
        if(step > 0) {
            return Math.min(step,maxSpeedX * delta);
        } else {
            return Math.max(step,-maxSpeedX * delta);
        }
    }

    /**
     * Applies the same rule as clampStepX on the Y axis, using maxSpeedY.
     */
    private float clampStepY(float step, float delta) {
        if(step > 0) {
            return Math.min(step,maxSpeedY * delta);
        } else {
            return Math.max(step,-maxSpeedY * delta);
        }
    }

    @Override
    public void onUpdate(float deltaSec) {
        super.onUpdate(deltaSec);

        float currentX = getCenterX();
        float currentY = getCenterY();

        if(currentX != targetX || currentY != targetY) {
            float xStep = targetX - currentX;
            float yStep = targetY - currentY;

            xStep = clampStepX(xStep,deltaSec);
            yStep = clampStepY(yStep,deltaSec);

            // Calls super.setCenter directly because this class's setCenter only sets the target.
            super.setCenter(currentX + xStep, currentY + yStep);
        }
        if ( getZoomFactor() != targetScale ) {
            // Progress is measured from startTime on the wall clock rather than by summing
            // deltaSec.
            float time = (System.currentTimeMillis() - startTime) / 1000f;
            float progress = easing.getPercentage(time, duration);
            // Forces the end value once the duration has passed, or when the easing returns NaN or
            // overshoots past 1, so the zoom lands exactly on targetScale.
            if ( time >= duration || Float.isNaN(progress) || progress > 1 ) {
                progress = 1f;
            }
            // This is a linear blend: with startScale 1, targetScale 2 and progress 0.25, the
            // result is 1.25.
            float currentScale = startScale + (targetScale - startScale) * progress;
            // Snaps to the target when within 0.001, so the exact equality check below can succeed
            // and the animation ends.
            if ( Math.abs(targetScale - currentScale) < 0.001f ) {
                currentScale = targetScale;
            }
            super.setZoomFactor( currentScale );
            // Fires on every frame where the scale reaches the target; after that, getZoomFactor equals
            // targetScale and this block stops running.
            if ( getZoomFactor() == targetScale ) {
                onScaleReached();
            }
        }
    }

    protected abstract void onScaleReached();

    /**
     * Sets only the target; onUpdate moves the camera there over the next frames.
     */
    @Override
    public void setCenter ( float x, float y ) {
        targetX = x;
        targetY = y;
    }

    protected void onScaleChangeStarted() {
        // Do nothing by default
    }

    /**
     * Every call restarts the timer and easing from the current zoom, even if zoom already equals
     * targetScale.
     */
    public void animateScaleTo( float time, float zoom, EaseFunction easing ) {
        startScale = getZoomFactor();
        duration = time;
        this.easing = easing;
        startTime = System.currentTimeMillis();
        if ( targetScale != zoom ) {
            // camera is at rest: start a new scale change
            if ( targetScale == getZoomFactor() ) {
                targetScale = zoom;
                onScaleChangeStarted();
            } else {
                // camera is still scaling: only change the target
                targetScale = zoom;
            }
        }
    }

    /**
     * onScaleReached fires only if a scale change was still under way, because otherwise the
     * target had already been reached.
     */
    public void setScaleImmediately (float value){
        if (targetScale != getZoomFactor()){
            targetScale = value;
            super.setZoomFactor(value);
            onScaleReached();
        } else {
            targetScale = value;
            super.setZoomFactor(value);
        }
    }
}
