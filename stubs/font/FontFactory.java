// Stand-in for the 2D engine's font manager; fonts need no managing without GL, so it holds nothing.
package font;

public class FontFactory {

    public FontFactory() {
    }
}
