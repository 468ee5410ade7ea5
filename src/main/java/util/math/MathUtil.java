/*
 * Static float helpers for angle conversion, power-of-two tests, random ranges, and in-place
 * rotation or scaling of interleaved x, y point arrays.
 */
package util.math;

import java.util.Random;

public abstract class MathUtil {

    public static final Random random = new Random(System.nanoTime());

    public static final float toRadians(float degrees) {
        return degrees * 0.017453292f;
    }

    /**
     * x & (x - 1) clears the lowest set bit: 8 & 7 = 0 gives true, while 6 & 5 = 4 gives false;
     * zero is excluded.
     */
    public static final boolean isPowerOfTwo(int x) {
        return (x != 0) && (x & (x - 1)) == 0;
    }

    public static final float toDegrees (float radians) {
        return radians * 57.295776f;
    }

    /**
     * nextFloat returns a value in [0, 1), so the result runs from min up to but not including
     * max.
     */
    public static final float randomInRange(float min, float max) {
        return min + (random.nextFloat() * (max - min));
    }

    public static float[] rotatePointsInverse(float[] points, float degrees, float originX, float originY) {
        return rotatePoints(points, -degrees, originX, originY);
    }

    public static float[] unscalePoints(float[] points, float scaleX, float scaleY, float originX, float originY) {
        return scalePoints(points, 1f / scaleX, 1f / scaleY, originX, originY);
    }

    /**
     * Rotates each pair in place around the origin point and returns the same array. For example,
     * (1, 0) turned by 90° around (0, 0) becomes about (0, 1). Zero degrees leaves the array
     * untouched.
     */
    public static float[] rotatePoints(float[] points, float degrees, float originX, float originY) {
        if (degrees != 0) {
            double rad = MathUtil.toRadians(degrees);
            final float cos = (float) Math.cos(rad);
            final float sin = (float) Math.sin(rad);

            for (int i = points.length - 2; i >= 0; i -= 2) {
                final float x = points[i];
                final float y = points[i + 1];

                final float localX = x - originX;
                final float localY = y - originY;

                points[i] = (cos * localX) - (sin * localY) + originX;
                points[i + 1] = (sin * localX) + (cos * localY) + originY;
            }
        }

        return points;
    }

    /**
     * Scales each pair's distance from the origin point in place; a scale of 1 on both axes skips
     * the loop.
     */
    public static float[] scalePoints(float[] points, float scaleX, float scaleY, float originX, float originY) {
        if (scaleX != 1 || scaleY != 1) {
            for (int i = points.length - 2; i >= 0; i -= 2) {
                points[i] = (points[i] - originX) * scaleX + originX;
                points[i + 1] = (points[i + 1] - originY) * scaleY + originY;
            }
        }

        return points;
    }
}
