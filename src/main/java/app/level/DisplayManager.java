package app.level;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen numbers for layout: the screen size in pixels (width = the long side, as the game runs in
 * landscape), percentages of it, the raster unit of the game art and the font heights.
 */
public class DisplayManager {

    private static DisplayManager instance;

    private final int width;
    private final int height;

    private DisplayManager(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Max and min make width the long side whatever orientation is reported, e.g. 1080x1920
        // gives width 1920 and height 1080.
        width = Math.max(metrics.widthPixels, metrics.heightPixels);
        height = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The first call with a context reads the screen; later calls (a null context included) return
     * that instance.
     */
    public static DisplayManager getInstance(Context context) {
        // A null context before the first real one leaves instance null, and null is returned.
        if (instance == null && context != null) {
            instance = new DisplayManager(context);
        }
        return instance;
    }

    public int getPhysicalWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @param percent percent of the screen width, may be negative
     */
    public int percentX(float percent) {
        // The cast truncates toward zero: 12.5% of 1920 gives 240, and -0.05% of 1000 gives 0.
        return (int) (width * percent / 100f);
    }

    /**
     * @param percent percent of the screen height, may be negative
     */
    public int percentY(float percent) {
        return (int) (height * percent / 100f);
    }

    /**
     * @return the raster size in pixels the game art is converted at (a quarter of the height)
     */
    public int getUnitSize() {
        // For example, a height of 1080 gives 270.
        return (int) (height / 4f);
    }

    public float getHeightSixth() {
        return height / 6f;
    }

    public float getHeightNinth() {
        return height / 9f;
    }

    public float getHeightTwelfth() {
        return height / 12f;
    }

    public float getHeightFifteenth() {
        return height / 15f;
    }

    public float getHeightEighteenth() {
        return height / 18f;
    }
}
