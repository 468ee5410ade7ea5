// Stand-in for the 2D engine's screen orientation option.
package options;

public enum ScreenOrientation {
    LANDSCAPE_SENSOR
}
